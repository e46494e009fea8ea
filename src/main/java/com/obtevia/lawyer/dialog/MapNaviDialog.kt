/*
 * A full-screen overlay view that passes an address to one of three map apps for route planning.
 * show() inflates the layout and attaches the view to the host activity's decor view, so the
 * context must be an Activity. Each map option hides the overlay, checks that its package is
 * installed, then starts a deep-link URI carrying the encoded address, or shows a toast instead.
 * The com.tencent.map option first geocodes the address over HTTP in a coroutine and returns to
 * the main thread only to start the activity. hide() detaches the view 100 ms later, and a
 * background tap or cancel does the same.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils

import com.obtevia.global.Config
import com.obtevia.lawyer.R
import com.obtevia.lawyer.bean.TencentMapAdreesBean
import com.obtevia.lawyer.utils.JsonUtil
import com.obtevia.lawyer.utils.OkHttpRequestUtils

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapNaviDialog(context: Context, address: String): RelativeLayout(context) {

    /**
     * The click handlers read this property when an option is tapped, not when the view is built,
     * so changing it after show() changes the destination.
     */
    var address = address
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * removeAllViews() runs first, so a repeated call replaces the inflated layout and its
     * listeners rather than stacking a second copy.
     */
    fun initView() {
        removeAllViews()
        View.inflate(context, R.layout.dialog_map_navi, this)

        // 开启触感反馈
        isHapticFeedbackEnabled = true

        // 设置Z轴
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())

        // Holds the overlay itself, so the click lambdas can call hide() and read address on it.
        val self: MapNaviDialog = this

        val tvGaoDe = findViewById<TextView>(R.id.tv_gaode)
        tvGaoDe.setOnClickListener {
            // Hiding first is safe because the removal is posted 100 ms later, and the activity is
            // started right after.
            self.hide()
            if (isInstalled("com.autonavi.minimap")) {
                // The destination goes into the URI encoded. The start point is the device's
                // current location.
                val uri = "amapuri://route/plan/?sname=我的位置&dname=${Uri.encode(address)}&dev=0&t=1";
                val intent = Intent("android.intent.action.VIEW", Uri.parse(uri))
                intent.setPackage("com.autonavi.minimap")
                context.startActivity(intent)
            }
            else {
                ToastUtils.showLong("您没有安装高德地图，无法调用")
            }
        }
        val tvTencent = findViewById<TextView>(R.id.tv_tencent)
        tvTencent.setOnClickListener {
            self.hide()
            if (isInstalled("com.tencent.map")) {
                // 先通过地址解析获取坐标，再在主线程打开腾讯地图
                GlobalScope.launch {
                    // These entries become the query parameters of the geocoder GET request.
                    val params: MutableMap<String, Any> = HashMap()
                    params["address"] = self.address
                    params["key"] = "YOUR_TENCENT_MAP_KEY"

                    // This blocking request runs inside the GlobalScope coroutine, off the main
                    // thread.
                    val infoStr = OkHttpRequestUtils.doGet(
                        Config.server() + "/ws/geocoder/v1/",
                        params
                    )
                    val info = JsonUtil.fromJsonToObject(infoStr, TencentMapAdreesBean::class.java)
                    // Only status 0 leads on to navigation; any other status shows the response's
                    // message.
                    if (info.status == 0) {
                        val intent= Intent()
                        // tocoord is "lat,lng" from the geocode result, e.g. lat 39.9 and lng
                        // 116.4 give tocoord=39.9,116.4, and referer carries this app's package
                        // name.
                        intent.data = Uri.parse("qqmap://map/routeplan?type=bus&to="+Uri.encode(self.address)+"&tocoord="+info.result.location.lat + "," +info.result.location.lng+"&referer=" + context.packageName)
                        // Starting the activity is moved back to the main dispatcher.
                        withContext(Dispatchers.Main){
                            context.startActivity(intent)
                        }
                    }
                    else {
                        ToastUtils.showLong(info.message)
                    }
                }
            }
            else {
                ToastUtils.showLong("您没有安装腾讯地图，无法调用")
            }
        }

        val tvBaidu = findViewById<TextView>(R.id.tv_baidu)
        tvBaidu.setOnClickListener {
            self.hide()
            if (isInstalled("com.baidu.BaiduMap")) {
                val intent= Intent()
                intent.data = Uri.parse("baidumap://map/direction?destination="+Uri.encode(self.address)+"&mode=transit&src=" + context.packageName)
                context.startActivity(intent)
            }
            else {
                ToastUtils.showLong("您没有安装百度地图，无法调用")
            }
        }

        // 弹窗外关闭弹窗事件
        val layoutBg = findViewById<RelativeLayout>(R.id.layout_bg)
        // A tap on the dimmed background closes the overlay, just as cancel does.
        layoutBg.setOnClickListener {
            self.hide()
        }

        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            self.hide()
        }
    }

    // 显示
    fun show() {
        // The layout is inflated afresh on every call, in place of the earlier copy. The parent
        // check below only stops the view being added to the window twice.
        this.initView()
        val self: MapNaviDialog = this
        val act = self.context as Activity
        // The view is added on the UI thread, and the parent check keeps a repeated show() from
        // adding it to the decor view a second time.
        act.runOnUiThread {
            val rootView = act.window.decorView as ViewGroup
            if (self.parent == null) rootView.addView(self)
        }
    }

    // 延迟移除
    fun hide() {
        // Any exception while scheduling the removal is swallowed, so hide() never throws.
        try {
            removeFromParent()
        }
        catch (e:Exception) {
        }
    }

    // 从父布局移除
    private fun removeFromParent() {
        val self: MapNaviDialog = this
        // Removal waits 100 ms, and the parent null check makes repeated hide() calls harmless.
        postDelayed({
            try {
                if (self.parent != null) {
                    val container = self.parent as ViewGroup
                    container.removeView(self)
                }
            }
            catch (e:Exception) {
            }
        }, 100)
    }

    // 判断是否安装了应用
    private fun isInstalled(packageName: String): Boolean {
        // An exact package-name match against the list of installed packages; returns false when
        // nothing matches.
        val packageManager: PackageManager = context.packageManager
        // 获取所有已安装程序的包信息
        val packageInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (info in packageInfos) {
            if (info.packageName == packageName) return true
        }
        return false
    }

}
