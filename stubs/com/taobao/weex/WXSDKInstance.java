// Stand-in for the Weex SDK's WXSDKInstance (the Weex SDK is not served): one page, rendered without a JS engine.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public interface InitListener {
        void onInit();
    }

    private static final AtomicInteger IDS = new AtomicInteger();

    private final Context context;
    private final String instanceId = String.valueOf(IDS.incrementAndGet());
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final List<Pair<String, Map<String, Object>>> globalEvents = new ArrayList<>();
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private WXComponent rootComponent;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKEngine.INSTANCES.add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /** The page root once a page has rendered, else null. */
    public WXComponent getRootComponent() {
        return rootComponent;
    }

    /** The instance is ready at once (there is no JS engine to start). */
    public void setInitListener(InitListener listener) {
        listener.onInit();
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    /**
     * The listener is dropped here, so no scroll is ever reported to it, unlike Weex, which calls
     * it as the page scrolls.
     */
    public void registerOnWXScrollListener(Object listener) {
    }

    /**
     * Renders a page file: "file://assets/..." in the app's assets, or "file://..." on disk. With no JS
     * engine a page that exists gives an empty root view (onViewCreated, then onRenderSuccess); a
     * missing one gives onException.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        // With no render listener nothing renders and the root stays null; pageName, options,
        // jsonInitData and flag are never read here.
        if (renderListener == null) {
            return;
        }
        if (!pageExists(url)) {
            renderListener.onException(this, "404", "page not found: " + url);
            return;
        }
        rootComponent = new WXComponent(this, "_root");
        FrameLayout root = new FrameLayout(context);
        renderListener.onViewCreated(this, root);
        // The new view has not been laid out, so both sizes are 0 here, while Weex reports the
        // rendered page's size.
        renderListener.onRenderSuccess(this, root.getWidth(), root.getHeight());
    }

    private boolean pageExists(String url) {
        if (url == null || !url.startsWith("file://")) {
            return false;
        }
        String path = url.substring("file://".length());
        if (path.startsWith("assets/")) {
            try (InputStream in = context.getAssets().open(path.substring("assets/".length()))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).isFile();
    }

    /** Sends a global event to the page; what the page received is kept in getFiredGlobalEvents(). */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        synchronized (globalEvents) {
            globalEvents.add(new Pair<>(eventName, params));
        }
    }

    /** The global events the page has received, oldest first: (event name, params). */
    public List<Pair<String, Map<String, Object>>> getFiredGlobalEvents() {
        synchronized (globalEvents) {
            return new ArrayList<>(globalEvents);
        }
    }

    /** The module instance this page uses for a registered module name, made on first use. */
    public synchronized WXModule getModule(String name) {
        WXModule module = modules.get(name);
        if (module == null) {
            Class<? extends WXModule> cls = WXSDKEngine.MODULES.get(name);
            if (cls == null) {
                throw new IllegalArgumentException("module not registered: " + name);
            }
            try {
                module = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + name, e);
            }
            module.mWXSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }

    private synchronized List<WXModule> modules() {
        return new ArrayList<>(modules.values());
    }

    public void onActivityCreate() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityPause() {
        for (WXModule module : modules()) {
            module.onActivityPause();
        }
    }

    public void onActivityDestroy() {
        for (WXModule module : modules()) {
            module.onActivityDestroy();
        }
    }

    public void destroy() {
        WXSDKEngine.INSTANCES.remove(this);
        synchronized (this) {
            modules.clear();
        }
        renderListener = null;
    }
}
