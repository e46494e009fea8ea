/*
 * Drives LvDouHomeActivity against a BackendServer that serves canned JSON files from a temporary
 * folder. Each test writes the answers it needs, opens the screen and polls until the replies
 * reach the views. The server's request log then shows which endpoints were called, with what body
 * and token. tearDown clears the "obtevia.server" property so later tests do not inherit the
 * address.
 */
package com.obtevia.lawyer.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LvDouHomeActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    /**
     * Writes one canned reply under the data root and creates any missing folders. The paths
     * written here end in ".json", while calls() matches the request path with a leading slash and
     * no suffix.
     */
    private void answer(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(UTF_8));
    }

    private long calls(String path) {
        return backend.requests().stream().filter(c -> c.path.equals(path)).count();
    }

    /**
     * Polls for up to 100 rounds. Each round sleeps 50 ms of real time for background work, then
     * runs 50 ms of queued main-looper work, so the wait gives up after about 5 seconds. If the
     * condition never held, the closing assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theBalanceShowsAndAPrizeIsExchanged() throws Exception {
        answer("activity/api/integral/getIntegralTotal.json", "{\"data\":{\"total\":320,\"join\":true}}");
        answer("activity/api/integral/listTask.json", "{\"data\":[]}");
        answer("activity/api/integral/listPrize.json",
                "{\"data\":[{\"id\":7,\"name\":\"法律书籍\",\"remark\":\"精装\",\"stock\":3,\"exchangeCondition\":100}]}");
        answer("activity/api/integral/exchangePrize.json", "{\"data\":true}");
        answer("tradeapi/api/lawyer/getAgreement.json", "{\"data\":{\"title\":\"律豆协议\",\"content\":\"<p>协议</p>\"}}");
        SharedPreferencesUtil.Save("token", "tk1");

        LvDouHomeActivity screen = Robolectric.buildActivity(LvDouHomeActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.lvDouNumber);
        // The exchange button is looked up again each round, since the wait needs both the balance
        // of 320 and a view with that id.
        waitFor(() -> "320".equals(balance.getText().toString()) && screen.findViewById(R.id.item_rightGroup_exchange) != null);
        // With "join" true in the total answer, the join group is expected to be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.lvDou_joinGroup).getVisibility());

        screen.findViewById(R.id.item_rightGroup_exchange).performClick();
        // The click should produce one exchangePrize call and a second getIntegralTotal call; the
        // first total request came from opening the screen.
        waitFor(() -> calls("/activity/api/integral/exchangePrize") == 1 && calls("/activity/api/integral/getIntegralTotal") == 2);
        BackendServer.Call exchange = backend.requests().stream()
                .filter(c -> c.path.equals("/activity/api/integral/exchangePrize")).findFirst().get();
        // The body carries id 7 from the listPrize answer, and the token is the one saved before
        // the screen opened.
        assertEquals(7, JSON.parseObject(exchange.body).getIntValue("id"));
        assertEquals("tk1", exchange.token);
    }
}
