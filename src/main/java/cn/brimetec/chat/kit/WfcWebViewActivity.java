/*
 * Shows an HTML string in a WebView built in code, with the given title in the toolbar.
 * loadHtmlContent starts the screen and passes both values through intent extras, which afterViews
 * reads back.
 */
package cn.brimetec.chat.kit;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obtevia.lawyer.R;

/**
 * Shows an HTML text (such as a message's content) under a title.
 */
public class WfcWebViewActivity extends WfcBaseActivity {

    public static void loadHtmlContent(Activity activity, String title, String htmlContent) {
        Intent intent = new Intent(activity, WfcWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", htmlContent);
        activity.startActivity(intent);
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void afterViews() {
        setTitle(getIntent().getStringExtra("title"));
        // The WebView is created in code and added to the container from the shared layout.
        WebView webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.containerFrameLayout)).addView(webView);
        // With a null base URL the string is loaded as data, declared as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }
}
