// Stand-in for the Weex SDK's WXSDKEngine (the Weex SDK is not served): the module registry, and the JS side's calls into it.
package com.taobao.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jaltero.framework.extend.module.eeui;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    static final Map<String, String> OPTIONS = new ConcurrentHashMap<>();
    /** The page instances made and not yet destroyed. */
    static final List<WXSDKInstance> INSTANCES = new CopyOnWriteArrayList<>();
    private static Application application;

    public static void addCustomOptions(String key, String value) {
        OPTIONS.put(key, value);
    }

    /** Starts the engine for this process: the pages of a destroyed activity are destroyed with it. */
    public static void initialize(Application app, InitConfig config) {
        // The config is never read here, so its image adapter goes unused, whereas Weex's own
        // initialize applies the config and starts its JS framework.
        application = app;
        INSTANCES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity activity) {
                for (WXSDKInstance instance : INSTANCES) {
                    if (instance.getContext() == activity) {
                        instance.destroy();
                    }
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    static Application getApplication() {
        return application;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || name.isEmpty() || moduleClass == null) {
            throw new WXException("invalid module: " + name);
        }
        MODULES.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || type.isEmpty() || componentClass == null) {
            throw new WXException("invalid component: " + type);
        }
        COMPONENTS.put(type, componentClass);
    }

    /** The live page instances, oldest first. */
    public static List<WXSDKInstance> getInstances() {
        return INSTANCES;
    }

    /** {@link #callModuleMethod(Context, String, String, Object...)} from the current (last opened) activity. */
    public static Object callModuleMethod(String module, String method, Object... args) {
        List<Activity> activities = eeui.getActivityList();
        return callModuleMethod(activities.isEmpty() ? application : activities.get(activities.size() - 1), module, method, args);
    }

    /**
     * What a page's JS does when it calls module.method(args...): the registered module's @JSMethod of
     * that name (the one taking as many arguments, if names repeat) runs on this page's module
     * instance, bound to the live WXSDKInstance of the context (a new one if it has none). Arguments
     * are JSON-like values, handed over as JSON as the bridge does; a JSCallback goes in as it is, and
     * missing ones are null. uiThread=false methods run at once and their value is returned;
     * uiThread=true ones run on the main thread (at once when called there) and return null.
     */
    public static Object callModuleMethod(Context context, String module, String method, Object... args) {
        WXSDKInstance instance = null;
        for (WXSDKInstance live : INSTANCES) {
            if (live.getContext() == context) {
                instance = live;
            }
        }
        if (instance == null) {
            instance = new WXSDKInstance(context);
        }
        final WXModule target = instance.getModule(module);
        final Method m = findMethod(target.getClass(), method, args.length);
        if (m == null) {
            throw new IllegalArgumentException("no @JSMethod " + module + "." + method);
        }
        final Object[] values = convert(m, args);
        if (!m.getAnnotation(JSMethod.class).uiThread()) {
            return invoke(target, m, values);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invoke(target, m, values);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> invoke(target, m, values));
        }
        return null;
    }

    private static Method findMethod(Class<?> cls, String name, int argCount) {
        Method found = null;
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class)
                    && (found == null || m.getParameterTypes().length == argCount)) {
                found = m;
            }
        }
        return found;
    }

    private static Object[] convert(Method m, Object[] args) {
        Type[] types = m.getGenericParameterTypes();
        Class<?>[] classes = m.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = i < args.length ? args[i] : null;
            if (arg instanceof JSCallback || arg == null) {
                values[i] = arg;
            } else {
                values[i] = JSON.parseObject(JSON.toJSONString(arg), types[i]);
            }
            if (values[i] == null && classes[i].isPrimitive()) {
                values[i] = classes[i] == boolean.class ? (Object) false : JSON.parseObject("0", classes[i]);
            }
        }
        return values;
    }

    private static Object invoke(Object target, Method m, Object[] values) {
        try {
            return m.invoke(target, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
