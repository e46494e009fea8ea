// Stand-in for ARouter (the served arouter-api finds routes by scanning dex files, which the JVM host has not).
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ARouter {
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, String> ROUTES = new ConcurrentHashMap<>();
    private static Application application;

    /**
     * Learns the routes: the @Route path of each activity in the manifest. @Route is kept in the class
     * file only (not at run time), so it is read from there; classes that are not there are skipped.
     */
    public static void init(Application app) {
        // ARouter loads its routes from generated group classes found by scanning dex files, and
        // these include fragments and providers; here only the manifest's activities are routed,
        // each by the @Route read from its class file.
        application = app;
        ROUTES.clear();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    String path = routePath(app.getClassLoader(), activity.name);
                    if (path != null) {
                        ROUTES.put(path, activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // /pages/web has no @Route holder: it opens the web screen of /pages/activityweb, which takes the same {url}.
        if (ROUTES.containsKey("/pages/activityweb")) {
            ROUTES.put("/pages/web", ROUTES.get("/pages/activityweb"));
        }
    }

    /**
     * ARouter throws InitException when init has not yet run; here the instance is always given,
     * and build then passes a null application.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * ARouter throws HandlerException for a null or empty path; here it is not checked, and an
     * unknown path gives a postcard whose navigation opens nothing.
     */
    public Postcard build(String path) {
        return new Postcard(application, path, ROUTES.get(path));
    }

    private static String routePath(ClassLoader loader, String className) {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return routePath(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The path of the class file's (invisible at run time) @Route annotation, or null. */
    private static String routePath(DataInputStream in) throws IOException {
        in.skipBytes(8); // magic, version
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1:
                    pool[i] = in.readUTF();
                    break;
                case 5:
                case 6:
                    in.skipBytes(8);
                    i++;
                    break;
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    in.skipBytes(4);
                    break;
                case 15:
                    in.skipBytes(3);
                    break;
                default: // 7, 8, 16, 19, 20
                    in.skipBytes(2);
            }
        }
        in.skipBytes(6); // access, this, super
        in.skipBytes(2 * in.readUnsignedShort()); // interfaces
        for (int members = 0; members < 2; members++) { // fields, methods
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                in.skipBytes(6);
                skipAttributes(in);
            }
        }
        int attributes = in.readUnsignedShort();
        for (int a = 0; a < attributes; a++) {
            String name = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (!"RuntimeInvisibleAnnotations".equals(name)) {
                in.skipBytes(length);
                continue;
            }
            int annotations = in.readUnsignedShort();
            for (int i = 0; i < annotations; i++) {
                String type = (String) pool[in.readUnsignedShort()];
                int pairs = in.readUnsignedShort();
                for (int p = 0; p < pairs; p++) {
                    String element = (String) pool[in.readUnsignedShort()];
                    if (ROUTE.equals(type) && "path".equals(element)) {
                        in.readUnsignedByte(); // 's': a string constant
                        return (String) pool[in.readUnsignedShort()];
                    }
                    skipValue(in);
                }
            }
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static void skipValue(DataInputStream in) throws IOException {
        int tag = in.readUnsignedByte();
        if (tag == 'e') {
            in.skipBytes(4);
        } else if (tag == '@') {
            in.skipBytes(2);
            int pairs = in.readUnsignedShort();
            for (int p = 0; p < pairs; p++) {
                in.skipBytes(2);
                skipValue(in);
            }
        } else if (tag == '[') {
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                skipValue(in);
            }
        } else {
            in.skipBytes(2);
        }
    }
}
