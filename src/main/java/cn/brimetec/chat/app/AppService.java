/*
 * Holds one eagerly created instance, reachable only through Instance() because the constructor is
 * private.
 */
package cn.brimetec.chat.app;

/**
 * The app's services the kit is handed at start (WfcUIKit.setAppServiceProvider).
 */
public class AppService {
    private static final AppService instance = new AppService();

    private AppService() {
    }

    public static AppService Instance() {
        return instance;
    }
}
