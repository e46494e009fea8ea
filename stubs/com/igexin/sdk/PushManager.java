// Stand-in for Getui's PushManager (Getui is not served; its push server commands devices): holds the client id and alias, and reports to the app's intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private String alias;
    private boolean pushOn = true;
    private GTIntentService service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the client: it gets a client id and tells the intent service (the GTIntentService in the manifest). */
    public synchronized void initialize(Context context) {
        if (this.context != context.getApplicationContext()) { // a new app install: a new client
            this.context = context.getApplicationContext();
            clientId = null;
            alias = null;
            pushOn = true;
            service = null;
        }
        if (clientId == null) {
            // The client id is made locally and reported at once, whereas Getui's client registers
            // with its server and delivers the id later.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        GTIntentService s = service();
        if (s != null) {
            s.onReceiveServicePid(this.context, Process.myPid());
            s.onReceiveClientId(this.context, clientId);
            s.onReceiveOnlineState(this.context, pushOn);
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** The alias bound to this client, or null. */
    public synchronized String getAlias() {
        return alias;
    }

    /** Binds the alias; the result (code "0": bound) goes to the intent service. */
    public synchronized boolean bindAlias(Context context, String alias, String sn) {
        boolean ok = clientId != null;
        if (ok) {
            this.alias = alias;
        }
        report(new BindAliasCmdMessage(sn, ok ? "0" : "1"));
        return ok;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return unBindAlias(context, alias, isSelf, "");
    }

    /** Unbinds the alias; the result (code "0": unbound) goes to the intent service. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        boolean ok = clientId != null;
        if (ok && alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        report(new UnBindAliasCmdMessage(sn, ok ? "0" : "1"));
        return ok;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * A pass-through message arrives from the push server: while the client is started and push is on,
     * the intent service gets it (onReceiveMessageData, payload as UTF-8 bytes). Returns whether it was delivered.
     */
    public boolean transmit(String payload) {
        GTIntentService s;
        synchronized (this) {
            s = clientId != null && pushOn ? service() : null;
        }
        if (s == null) {
            return false;
        }
        s.onReceiveMessageData(context, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        return true;
    }

    /** Tells the intent service a command's result later, on the main looper, as the push server answers it. */
    private void report(GTCmdMessage message) {
        GTIntentService s = context == null ? null : service();
        if (s != null) {
            Context c = context;
            new Handler(Looper.getMainLooper()).post(() -> s.onReceiveCommandResult(c, message));
        }
    }

    /** The app's GTIntentService from the manifest, run on the app's context. */
    private GTIntentService service() {
        if (service == null) {
            try {
                ServiceInfo[] services = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
                for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(info.name, false, context.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue;
                    }
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        GTIntentService s = (GTIntentService) cls.getDeclaredConstructor().newInstance();
                        s.attach(context);
                        service = s;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return service;
    }
}
