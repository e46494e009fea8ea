/*
 * Checks WebHttp's POST and Weex GET calls against a backend server that answers from files
 * written into a temporary folder. answer() places a JSON body under the gateway and path, and a
 * name ending in .400.json supplies a failing answer. post() waits for whichever callback fires.
 * The tests check the raw body handed to OnSuccess, the token and JSON body the server received,
 * that every failure including an unreachable server reaches OnFail, and how getWeex wraps the
 * body for JavaScript.
 */
package com.obtevia.lawyer.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebHttpTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void postReachesTheServerWithTheTokenAndHandsBackItsJson() throws Exception {
        answer("tradeapi/api/lawyer/startService.json", "{\"data\":{\"success\":true}}");
        SharedPreferencesUtil.Save("token", "t-1");
        JSONObject params = new JSONObject();
        params.put("tradeId", "7");

        // Called with the gateway and the path apart; the server records them joined as
        // /tradeapi/api/lawyer/startService.
        String[] got = post("tradeapi", "/api/lawyer/startService", params);

        assertEquals("{\"data\":{\"success\":true}}", got[0]);
        BackendServer.Call call = backend.requests().get(0);
        assertEquals("POST /tradeapi/api/lawyer/startService", call.method + " " + call.path);
        // The token saved in preferences arrives with the request.
        assertEquals("t-1", call.token);
        assertEquals("7", JSON.parseObject(call.body).getString("tradeId"));
    }

    @Test
    public void failedRequestsReachOnFail() throws Exception {
        answer("tradeapi/api/lawyer/startService.400.json", "{\"msg\":\"订单已释放\"}");
        assertEquals("订单已释放", post("tradeapi", "/api/lawyer/startService", null)[1]);
        // No file is written for this path, yet OnFail must still receive a message.
        assertNotNull(post("tradeapi", "/api/lawyer/unknown", null)[1]);

        // With the server stopped the connection fails, and that too must end in OnFail rather
        // than silence.
        backend.stop();
        assertNotNull(post("tradeapi", "/api/lawyer/startService", null)[1]);
    }

    @Test
    public void getWeexAnswersJsWithTheParsedBody() throws Exception {
        answer("appabout/api/Lawyer/GetUserLawyer.json", "{\"data\":{\"name\":\"n\"}}");
        JSONObject params = new JSONObject();
        params.put("isGetPractice", true);
        // A one-element array lets the anonymous callback hand its value out.
        Object[] got = new Object[1];
        new WebHttp().getWeex("appabout", "/api/Lawyer/GetUserLawyer", params, new JSCallback() {
            @Override
            public void invoke(Object data) {
                got[0] = data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        });
        // Same wait as post(): up to 200 rounds of 25 ms, about 5 seconds.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject answer = (JSONObject) got[0];
        assertTrue(answer.getBooleanValue("isSuccess"));
        // The server's whole body sits under data, beside an isSuccess flag, hence data twice.
        assertEquals("n", answer.getJSONObject("data").getJSONObject("data").getString("name"));
        // The GET parameters travel as a query string, not as a body.
        assertEquals("GET /appabout/api/Lawyer/GetUserLawyer?isGetPractice=true", backend.requests().get(0).method + " " + backend.requests().get(0).path);
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        // The path includes the gateway's folder, which must exist before the write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts and waits (on the main looper, where answers arrive) for {OnSuccess result, OnFail msg}.
     */
    private static String[] post(String gateway, String path, JSONObject params) throws InterruptedException {
        String[] got = new String[2];
        boolean[] done = {false};
        new WebHttp().postHttp(gateway, path, params, new HttpResultCall() {
            @Override
            public void OnSuccess(String result) {
                got[0] = result;
                done[0] = true;
            }

            @Override
            public void OnFail(String msg) {
                got[1] = msg;
                done[0] = true;
            }
        });
        // The sleep gives the network thread real time; idle then runs the callbacks it posted to
        // the main looper.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when neither callback arrives within about 5 seconds.
        assertTrue(done[0]);
        return got;
    }
}
