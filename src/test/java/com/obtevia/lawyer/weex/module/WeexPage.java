/*
 * Base for Robolectric tests that drive the app's Weex modules the way page JavaScript does. Each
 * test gets a new backend server rooted in a temporary folder, publishes its address through the
 * obtevia.server system property, and uses a bare Activity as the page. call appends an Answers
 * callback to the arguments, invokes the module through WXSDKEngine.callModuleMethod, then pumps
 * the main looper until the first answer arrives. answer writes what the server serves for a path,
 * request reads back what it received, and idleUntil is the shared wait that fails after ten
 * seconds.
 */
package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * A page calling the app's Weex modules as its JS would (WXSDKEngine.callModuleMethod), with the
 * backend stand-in as the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeexPage {
    /**
     * Recreated for every test, so server files written by answer never carry over from one test
     * to the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected BackendServer backend;
    protected Activity page;

    @Before
    public void openPage() throws Exception {
        // The address is read back from url() after start rather than built from the 0 passed
        // here, so the property always names the server this test actually started.
        backend = BackendServer.start(data.newFolder("server"), 0);
        System.setProperty("obtevia.server", backend.url());
        // setup() takes the activity through create, start and resume, so module calls see a page
        // that is already live.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void closePage() {
        // Runs even when the test failed, and clears the property so the next test cannot reach a
        // stopped server through a stale address.
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    /**
     * What the page's callback received, in order (a null answer is kept as null). As in Weex,
     * invoke is the callback's last answer: the page drops anything after it.
     */
    protected static class Answers implements JSCallback {
        /**
         * A copy-on-write list lets the waiting test thread read got while a callback adds to it,
         * without a ConcurrentModificationException.
         */
        final List<Object[]> got = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a close made by invoke on one thread is seen by a later invokeAndKeepAlive
         * on another.
         */
        private volatile boolean closed;

        @Override
        public void invoke(Object data) {
            // The answer is recorded before closing, so invoke's own value is kept; for invoke(A)
            // then invoke(B), got ends as [A].
            invokeAndKeepAlive(data);
            closed = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            if (!closed) {
                got.add(new Object[]{data});
            }
        }

        /**
         * Waits up to ten seconds for any answer and returns the earliest one; later keep-alive
         * answers stay in got but are not returned here.
         */
        Object first() {
            idleUntil(() -> !got.isEmpty());
            return got.get(0)[0];
        }
    }

    /** module.method(args..., callback) from the page; the first answer. */
    protected Object call(String module, String method, Object... args) {
        Answers answers = new Answers();
        // The callback goes last, after the caller's arguments: call("m", "f", 1, "x") passes [1,
        // "x", answers].
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = answers;
        WXSDKEngine.callModuleMethod(page, module, method, all);
        return answers.first();
    }

    /** The first answer as the page reads it (through JSON, as the bridge hands it over). */
    protected JSONObject callJson(String module, String method, Object... args) {
        // Round-trips the answer through fastjson, so a Map, a bean or a JSONObject all come back
        // as a JSONObject keyed by the names fastjson writes.
        return JSON.parseObject(JSON.toJSONString(call(module, method, args)));
    }

    /** A method that answers nothing, or returns its value (uiThread = false). */
    protected Object callSync(String module, String method, Object... args) {
        // Appends no callback and does not idle the looper; it returns whatever callModuleMethod
        // returns for the given arguments.
        return WXSDKEngine.callModuleMethod(page, module, method, args);
    }

    /** The server's answer for a path: {data}/path. */
    protected File answer(String path, String body) throws Exception {
        return answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    protected File answer(String path, byte[] body) throws Exception {
        // Resolves under the same server folder the backend was started on: answer("api/a.json",
        // ...) writes {root}/server/api/a.json. Missing folders are created and an existing file
        // is overwritten.
        File file = new File(data.getRoot(), "server/" + path);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), body).toFile();
    }

    /** The last request the server got for a path (query included) starting with this. */
    protected BackendServer.Call request(String path) {
        // Keeps the last match across all requests: with /a?x=1 and then /a?x=2 recorded, the
        // prefix /a returns the second. Returns null when nothing matches.
        BackendServer.Call last = null;
        for (BackendServer.Call call : backend.requests()) {
            if (call.path.startsWith(path)) {
                last = call;
            }
        }
        return last;
    }

    protected static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** Runs the main looper (where the app's answers arrive) until done, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // Checks done before every pass, so a condition that already holds returns without idling.
        // Each pass runs the queued main-looper tasks and then sleeps 20 ms so other threads can
        // deliver. The test fails once ten seconds of wall-clock time have gone, and an interrupt
        // becomes an AssertionError.
        while (!done.getAsBoolean()) {
            assertFalse("no answer in time", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
