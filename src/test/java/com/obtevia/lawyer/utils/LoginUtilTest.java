/*
 * Checks that a password login and a later fetch of IM credentials each store what the stub
 * backend answers and connect the chat client with it. Every test starts a file-backed
 * BackendServer on a free port in a temporary folder and points the app at it through the
 * obtevia.server property. It also forces the chat client offline, so the wait for connection
 * status 1 can only pass on a fresh connect. The answer helper writes the body that a request path
 * is served from. LoginPosted holds a test until the delayed LoginSuccess event has gone out.
 */
package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.wildfirechat.remote.ChatManager;

import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.im.model.MsgCenterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static cn.brimetec.chat.kit.conversation.ConversationActivityTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        // Disconnecting first matters: a client left connected by an earlier test would pass the
        // status check before the login under test had run.
        ChatManager.Instance().disconnect(true, true);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void aLoginStoresTheImCredentialsAndConnectsWithThem() throws Exception {
        answer("userapi/api/user/LawyerLoginByPWDEncrypt.json", "{\"data\":{\"token\":\"tk\",\"lawyerId\":42,"
                + "\"imUserId\":\"im-42\",\"imToken\":\"im-tk\",\"pushAlias\":\"a42\",\"loginCode\":0}}");

        // Registered before the request is sent, so the delayed LoginSuccess cannot be posted
        // before anyone listens.
        LoginPosted posted = new LoginPosted();
        new WebHttp().postHttp("userapi", "/api/user/LawyerLoginByPWDEncrypt", null, null);

        waitFor(() -> ChatManager.Instance().getConnectionStatus() == 1);
        assertEquals("im-42", ChatManager.Instance().getUserId());
        assertEquals("im-tk", SharedPreferencesUtil.Obtain("imToken", ""));
        assertEquals("tk", SharedPreferencesUtil.Obtain("token", ""));
        // A positive value only shows that a login time was recorded; the default 0L fails the
        // check.
        assertTrue((Long) SharedPreferencesUtil.Obtain("loginTimeMills", 0L) > 0);
        posted.await();
    }

    @Test
    public void missingImCredentialsAreFetchedAgainAndConnect() throws Exception {
        answer("userapi/api/user/getImToken.json", "{\"data\":{\"imUserId\":\"im-7\",\"imToken\":\"im-tk7\"}}");

        LoginUtil.getIMInfo();

        waitFor(() -> ChatManager.Instance().getConnectionStatus() == 1);
        assertEquals("im-7", ChatManager.Instance().getUserId());
        assertEquals("im-7", SharedPreferencesUtil.Obtain("imUserId", ""));
    }

    private void answer(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        // Stub paths are nested, so the parent folders must exist before the write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the LoginSuccess that a login's thread posts a second later, so that none reaches a later test's screens. */
    public static class LoginPosted {
        private final CountDownLatch posted = new CountDownLatch(1);

        public LoginPosted() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(MsgCenterEvent event) {
            if (event.getMsgCenterEventCode() == MsgCenterEvent.LoginSuccess) {
                posted.countDown();
            }
        }

        /**
         * Unregistering only after the wait keeps the subscriber alive until the event arrives;
         * with a count of one, the first LoginSuccess releases it, and further countDown calls on
         * a zero latch do nothing.
         */
        public void await() throws InterruptedException {
            assertTrue(posted.await(10, TimeUnit.SECONDS));
            EventBus.getDefault().unregister(this);
        }
    }
}
