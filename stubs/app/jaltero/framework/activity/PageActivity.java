// Stand-in for eeui's PageActivity (eeui is not served): the screen that hosts one page through a WXSDKInstance.
package app.jaltero.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.module.eeuiBase;
import app.jaltero.framework.extend.module.eeuiMap;
import app.jaltero.framework.extend.module.eeuiPage;

public class PageActivity extends AppCompatActivity {
    private PageBean pageInfo;
    private WXSDKInstance instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageInfo = eeuiPage.getPageBean(getIntent().getStringExtra("name"));
        if (pageInfo == null) {
            pageInfo = new PageBean();
        }
        pageInfo.setContext(this);
        // This stub uses only the title, name, url and params of the page; eeui's own PageActivity
        // also applies its status bar, background, loading and swipe-back settings.
        if (pageInfo.getPageTitle() != null) {
            setTitle(pageInfo.getPageTitle());
        }
        final FrameLayout container = new FrameLayout(this);
        setContentView(container);
        instance = new WXSDKInstance(this);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        instance.renderByUrl(pageInfo.getPageName(), eeuiBase.config.verifyFile(pageInfo.getUrl()),
                eeuiMap.objectToMap(pageInfo.getParams()), null, WXRenderStrategy.APPEND_ASYNC);
        // Only the create status reaches the page's callback in this stub; eeui's own PageActivity
        // also reports later stages, such as render errors and destroy.
        if (pageInfo.getCallback() != null) {
            JSONObject data = new JSONObject();
            data.put("pageName", pageInfo.getPageName());
            data.put("status", "create");
            pageInfo.getCallback().invokeAndKeepAlive(data);
        }
    }

    public PageBean getPageInfo() {
        return pageInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        instance.onActivityPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance.onActivityDestroy();
        instance.destroy();
        pageInfo.setContext(null);
    }
}
