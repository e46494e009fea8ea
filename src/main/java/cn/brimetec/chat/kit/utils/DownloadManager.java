/*
 * Downloads a URL to a file on a new thread, streaming it through a shared OkHttpClient and
 * notifying every registered listener. Listeners are kept by key in a map guarded by this
 * instance's lock. Callbacks are read from a snapshot and run on the download thread, not the UI
 * thread. A static, public map can hold instances by URL, but download neither adds nor removes
 * entries there.
 */
package cn.brimetec.chat.kit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file on a background thread and reports to the listeners it holds
 * (one per key). The running downloads are kept by URL in downloadManagerHashMap.
 */
public class DownloadManager {
    /**
     * Concurrent map, so callers on different threads can look up and register downloads without
     * extra locking.
     */
    public static Map<String, DownloadManager> downloadManagerHashMap = new ConcurrentHashMap<>();
    /**
     * One client shared by every download, so its connections are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every access goes through the synchronized methods of this instance.
     */
    private final Map<String, OnDownloadListener> listenerHashMap = new HashMap<>();

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onFail();

        void onCancel();
    }

    /**
     * Putting the same key again replaces the earlier listener.
     */
    public synchronized void putListener(String key, OnDownloadListener listener) {
        listenerHashMap.put(key, listener);
    }

    public synchronized void removeListener(String key) {
        listenerHashMap.remove(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change who gets notified.
     */
    public synchronized Map<String, OnDownloadListener> getListenerHashMap() {
        return listenerHashMap;
    }

    /**
     * Writes url into saveDir/fileName, reporting progress in percent.
     */
    public void download(String url, String saveDir, String fileName, Object tag) {
        // Each call starts its own thread. Nothing here stops two downloads to the same file from
        // running at once.
        new Thread(() -> {
            File file = new File(saveDir, fileName);
            // Creates any missing folders so FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body takes the failure path below.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server gives no length. In that case no progress is
                // reported, only success or failure.
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Iterates a snapshot taken under the lock, so a listener can add or
                            // remove listeners during its callback.
                            for (OnDownloadListener listener : listeners()) {
                                // For example, 4096 bytes done out of 8192 reports 50.
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                }
                // Runs after the inner try has closed the streams, so the file is complete when
                // listeners see it.
                for (OnDownloadListener listener : listeners()) {
                    listener.onSuccess(file);
                }
            } catch (IOException | RuntimeException e) {
                // Removes the partial file, so a failed download leaves nothing behind. download
                // never calls onCancel.
                file.delete();
                for (OnDownloadListener listener : listeners()) {
                    listener.onFail();
                }
            }
        }).start();
    }

    private synchronized OnDownloadListener[] listeners() {
        return listenerHashMap.values().toArray(new OnDownloadListener[0]);
    }
}
