// Stand-in for eeui's tab-bar page component (eeui is not served; with no renderer it is only registered).
package app.jaltero.framework.ui.component.tabbar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public class TabbarPage extends WXComponent {
    public TabbarPage(WXSDKInstance instance, String ref) {
        super(instance, ref);
    }
}
