/*
 * Lets the user pick a location. Once fine-location permission is granted, it takes one fix from
 * the AMap location client, searches points of interest within 1 km of that fix and lists the
 * hits. Typing in the search field runs the search again, this time limited only by the fix's
 * city. Choosing a hit, or the "no location" row, posts a LOCATION_SELECT JSON message through
 * eeui().postMessage and closes the activity. The fix fills latLng, city and keyWord, which later
 * searches reuse, and onPoiSearched lists only replies whose query equals the latest one stored in
 * query.
 */
package com.obtevia.lawyer.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils
import app.jaltero.framework.ui.eeui

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import com.obtevia.lawyer.adapter.LocationSearchAdapter
import com.obtevia.lawyer.dialog.CustomDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest

/**
 * Acts as its own PoiSearch listener, so every search started in doSearchQuery reports back to
 * onPoiSearched.
 */
class LocationList : BaseActivity(), PoiSearch.OnPoiSearchListener {
    private var locationClient: AMapLocationClient? = null
    /**
     * Set only by a successful fix and passed as the centre of the first, bounded search.
     */
    private var latLng: LatLonPoint? = null
    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null
    /**
     * Null until a fix arrives, so searches typed before then carry no city limit.
     */
    private var city: String? = null
    private var addrStr: String? = null
    private var buildingName: String? = null
    private var progDialog: QMUITipDialog? = null
    /**
     * Search text, replaced on every text change and by the fix's building name.
     */
    private var keyWord = ""
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the one adapter
     * instance sees each new result.
     */
    private var list: MutableList<PoiItem> = ArrayList()
    /**
     * Created on the first non-empty result and reused afterwards.
     */
    private var adapter: LocationSearchAdapter? = null


    //获取AMapLocationClientOption对象
    private val defaultOption: AMapLocationClientOption
        get() {
            // The getter builds a new option object on every access.
            val mOption = AMapLocationClientOption()
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mOption.isGpsFirst = false

            mOption.httpTimeOut = 30000
            mOption.interval = 2000
            mOption.isNeedAddress = true
            mOption.isOnceLocation = false
            mOption.isOnceLocationLatest = false

            // Called on the class rather than on mOption, so this is a class-level setting.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
            mOption.isSensorEnable = false
            mOption.isWifiScan = true
            mOption.isLocationCacheEnable = false
            mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT

            // This later assignment overrides the false set above, so the client is configured as
            // single-shot: it delivers one fix.
            mOption.isOnceLocation = true
            return mOption
        }

    override val layoutId: Int get() {
        return R.layout.activity_location_list
    }

    override fun initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).init()
        setBack()
        findViewById<TextView>(R.id.toolbar_title).text = "所在位置"
        findViewById<RecyclerView>(R.id.searchResult).layoutManager = LinearLayoutManager(this)
        // Expands the field and then drops its focus, so it starts open without being focused.
        findViewById<SearchView>(R.id.tv_location).onActionViewExpanded()
        findViewById<SearchView>(R.id.tv_location).clearFocus()
        findViewById<SearchView>(R.id.tv_location).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is ignored; an empty string still starts a search.
                if (null == newText) {
                    return false
                }
                keyWord = newText
                // Each keystroke starts a new search and replaces query, so replies to earlier
                // keystrokes fail the query check in onPoiSearched.
                doSearchQuery()
                return false
            }

            // Returning false leaves submit to the SearchView's default handling; searching
            // already happens on change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
        // The permission flow starts last, after the search listener is wired.
        requestLocationPermissionWithPermissionCheck()

    }

    var locationListener = AMapLocationListener { aMapLocation ->
        if (null != aMapLocation) {
            // An errorCode of 0 means success; any other code, or a null location, only shows a
            // toast.
            if (aMapLocation.errorCode == 0) {
                latLng = LatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
                addrStr = aMapLocation.address
                city = aMapLocation.city
                buildingName = aMapLocation.aoiName
                // The first search looks for the fix's building name.
                keyWord = buildingName.toString()
                // Passing the fix bounds this search to 1000 m around it.
                doSearchQuery(latLng)
                stopLocation()

            } else {
                ToastUtils.showShort("定位失败")
            }
        } else {
            ToastUtils.showShort("定位失败")
        }
    }

    private fun initLocation() {
        try {
            // The privacy flags are set before the client is constructed.
            ServiceSettings.updatePrivacyShow(this, true, true)
            ServiceSettings.updatePrivacyAgree(this, true)
            locationClient = AMapLocationClient(applicationContext)
            val option = defaultOption
            locationClient?.setLocationOption(option)
            locationClient!!.setLocationListener(locationListener)
            // An exception anywhere in this setup is only printed, so no fix and no search follow.
            startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends the chosen address and coordinates as a JSON string; the "no location" row sends 0.0
     * for both coordinates.
     */
    private fun postData(addrStr: String, latitude: Double, longitude: Double) {
        val obj = JSONObject()
        obj.put("type", "LOCATION_SELECT")
        obj.put("address", addrStr)
        obj.put("latitude", latitude)
        obj.put("longitude", longitude)
        eeui().postMessage(this, obj.toString())
    }

    /**
     * Single-item lookups are not used, so this callback does nothing.
     */
    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    private val gps_request_code = 887
    private val loc_request_code = 888
    private fun openGps() {
        if (!isGpsOpen) {
            val dialog = CustomDialog(this)
            dialog.setTitle("权限提示")
            dialog.setContentMsg("还没有开启gps定位，点击去开启")
            dialog.setNegativeButton("取消") { v -> dialog.dismiss() }
            dialog.setPositiveButton("确定") {
                dialog.dismiss()
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), gps_request_code)
            }
            dialog.show()
        } else {
            requestLocationPermissionWithPermissionCheck()
        }

    }

    /**
     * Offers to open this app's details page in the system settings; the answer returns through
     * onActivityResult with loc_request_code.
     */
    private fun showLocationPermission() {
        val dialog = CustomDialog(this)
        dialog.setTitle("权限提示")
        dialog.setContentMsg("还没有开启定位权限，点击去开启")
        dialog.setNegativeButton("取消") { v -> dialog.dismiss() }
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, loc_request_code)
        }
        dialog.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == gps_request_code) {
            if (isGpsOpen) {
                requestLocationPermissionWithPermissionCheck()
            } else {
                openGps()
            }
        } else if (requestCode == loc_request_code) {
            // Returning from the app settings goes straight to initLocation without checking the
            // permission again.
            initLocation()
        }

    }


    /**
     * 检测GPS是否打开
     */
    val isGpsOpen: Boolean
        get() {
            val locationManager = this.applicationContext
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Either provider counts: with GPS off and network location on, this returns true.
            return if (gps || network) {
                true
            } else false

        }


    override fun setViewClick() {
        findViewById<View>(R.id.item).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.item) {
            // The "no location" row posts a fixed text with 0.0, 0.0 as its coordinates.
            postData("不显示位置", 0.0, 0.0)
            finish()
        }
    }


    override fun onPause() {
        super.onPause()
        // Stops updates whenever the activity leaves the foreground.
        stopLocation()
    }


    override fun onDestroy() {
        super.onDestroy()
        destroyLocation()
    }

    /**
     * 启动定位
     */
    private fun startLocation() {
        try {
            // If no client exists yet, for example on a pause before permission was granted, the
            // !! throws inside this try and the exception is only printed.
            locationClient!!.startLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 停止定位
     */
    private fun stopLocation() {
        try {
            locationClient!!.stopLocation()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 销毁定位
     */
    private fun destroyLocation() {
        // Releases the client and clears the field, so repeated calls do nothing.
        if (null != locationClient) {
            locationClient!!.onDestroy()
            locationClient = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the dispatcher extension of the same name, not to this
        // override, because the signatures differ.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reached only through the dispatcher, once the permission is held or granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun requestLocationPermission() {
        initLocation()
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showLocationRationale(request: PermissionRequest) {
        // Proceeds straight away, so the system prompt appears again with no explanation shown
        // first.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showDenied() {
        // On denial, the user is offered the settings page, and the "no location" row is shown so
        // they can still leave with a choice.
        showLocationPermission()
        findViewById<View>(R.id.item).visibility = View.VISIBLE
    }


    private fun showProgressDialog() {
        // The dialog is built once and reused by later searches.
        if (progDialog == null)
            progDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在搜索:\n$keyWord").create()
        progDialog?.show()
    }

    private fun dismissProgressDialog() {
        progDialog?.dismiss()
    }

    /**
     * 开始进行poi搜索; the fix's own search is bound to 1 km around it, a typed one to the city only
     */
    protected fun doSearchQuery(around: LatLonPoint? = null) {
        showProgressDialog()// 显示进度框
        // With an empty type, the search matches any category; the city limit applies once a fix
        // has set city.
        query = PoiSearch.Query(keyWord, "", city)
        query?.pageSize = 20// 设置每页最多返回多少条poiitem
        query?.pageNum = 0// 设置查第一页

        try {
            poiSearch = PoiSearch(this, query)
            if (null != around)
                poiSearch!!.bound = PoiSearch.SearchBound(around, 1000)
            if (null != poiSearch)
                poiSearch!!.setOnPoiSearchListener(this)
            poiSearch?.searchPOIAsyn()
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        // The "no location" row appears as soon as any search starts, even before results arrive.
        findViewById<View>(R.id.item).visibility = View.VISIBLE
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        findViewById<View>(R.id.item).visibility = View.VISIBLE
        dismissProgressDialog()// 隐藏对话框
        // Only code 1000 is handled as success; any other code shows a failure toast.
        if (rCode == 1000) {// 返回的结果正常
            if (poiResult != null && poiResult.query != null) {// 搜索poi的结果
                // Replies to older queries end here silently. For example, after typing "a" and
                // then "ab", the reply for "a" no longer equals query and is skipped.
                if (poiResult.query == query) {// 是否是同一条
                    val poiItems = poiResult.pois// 取得搜索到的poiitems
                    if (poiItems != null && poiItems.size > 0) {
                        list.clear()
                        list.addAll(poiItems)
                        if (null == adapter) {
                            adapter = LocationSearchAdapter(this, list)
                        }
                        findViewById<RecyclerView>(R.id.searchResult).adapter = adapter
                        adapter?.notifyDataSetChanged()
                        // A tap hides the keyboard, then uses the item's text as the address,
                        // falling back to its city name plus direction when that text is empty. It
                        // posts the item's coordinates and closes the activity.
                        adapter?.addItemClickListener { view, data, position ->
                            hideKeyboard()
                            var addrStr = data.toString()
                            if (addrStr.isEmpty()) {
                                addrStr = data!!.cityName + data.direction
                            }
                            postData(addrStr, data!!.latLonPoint.latitude, data.latLonPoint.longitude)
                            finish()
                        }

                    } else {
                        ToastUtils.showShort("暂无结果")
                    }

                }
            } else {
                ToastUtils.showShort("暂无结果")
            }
        } else {
            ToastUtils.showShort("搜索失败")
        }
    }

}
