/*
 * Opens HomeRouterActivity against the backend server and checks its tabs, its Weex overlay and
 * its reaction to HomeEvent posts on the EventBus. Tab clicks must move the ViewPager and resume
 * the matching fragment. Messages sent to the Weex page are read back through eeui.getMessages(),
 * the last one being the most recent.
 */
package com.obtevia.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.event.HomeEvent;
import com.obtevia.lawyer.fragment.Mine;
import com.obtevia.lawyer.fragment.News;
import com.obtevia.lawyer.fragment.Work;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.view.MsgCenterView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import app.jaltero.framework.ui.eeui;
import backend.BackendServer;
import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class HomeRouterActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private HomeRouterActivity home;

    @Before
    public void openHome() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        home = Robolectric.buildActivity(HomeRouterActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        // One test stores a token; clearing it keeps the next test logged out.
        SharedPreferencesUtil.Save("token", "");
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void aTabClickSwitchesThePageAndTellsTheTopPage() {
        home.findViewById(R.id.radio_mine).performClick();

        // The mine tab is page 3 of the pager, the same index the TAB_SELECTED message carries.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        assertTrue(top() instanceof Mine);
        // The home tab stays visible after leaving it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.radio_home).getVisibility());
        JSONObject message = lastMessage();
        assertEquals("TAB_SELECTED", message.getString("type"));
        assertEquals(3, message.getIntValue("tabbarIndex"));
    }

    @Test
    public void theWorkAndNewsTabsOpen() {
        home.findViewById(R.id.radio_work).performClick();
        assertTrue(top() instanceof Work);
        assertEquals("抢单", ((TextView) top().requireView().findViewById(R.id.work_name)).getText().toString());

        home.findViewById(R.id.radio_news).performClick();
        assertTrue(top() instanceof News);
        assertTrue(top().requireView() instanceof MsgCenterView);
    }

    @Test
    public void theIndexPageRendersOverTheTabsAndHearsTheHomeEvents() throws Exception {
        // One child: the rendered index page placed over the tabs.
        assertEquals(1, ((FrameLayout) home.findViewById(R.id.weex_container)).getChildCount());

        // Event 67 is forwarded to the page as a SHOW_CETTIFY_ALERT message.
        EventBus.getDefault().post(new HomeEvent(67));
        assertEquals("SHOW_CETTIFY_ALERT", lastMessage().getString("type"));

        EventBus.getDefault().post(new HomeEvent(2));
        // Event 2 hides the overlay, but being INVISIBLE rather than GONE it keeps its space.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.weex_container).getVisibility());

        SharedPreferencesUtil.Save("token", "t-1");
        // With a token stored, event 3 carrying 5 must show 5 on the badge.
        EventBus.getDefault().post(new HomeEvent(3, 5));
        // The badge field is read through reflection.
        Field badge = HomeRouterActivity.class.getDeclaredField("badge");
        badge.setAccessible(true);
        assertEquals("5", ((QBadgeView) badge.get(home)).getBadgeText());
    }

    /** The page the user sees: the one resumed fragment of the pager. */
    private Fragment top() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment;
            }
        }
        // Returns null when no page is resumed, which fails the instanceof checks.
        return null;
    }

    private static JSONObject lastMessage() {
        List<String> messages = eeui.getMessages();
        // Throws if no message was posted at all.
        return JSON.parseObject(messages.get(messages.size() - 1));
    }
}
