/*
 * Lets Weex script pick local documents and open previews. Both picker methods request
 * read-storage permission, then launch a system GET_CONTENT chooser through the hosting activity
 * and store a listener in callback. onActivityResult later turns the returned content URI into a
 * file path and passes it through that listener to the script callback as fileName. The PDF picker
 * and the general picker are told apart only by request code. previewFile needs the same
 * permission before starting FilePreviewActivity, while previewPDFDocument starts PdfActivity at
 * once.
 */
package com.obtevia.lawyer.weex.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.jaltero.framework.extend.module.utilcode.util.PermissionUtils
import app.jaltero.framework.extend.utils.PermissionTipUtils
import cn.brimetec.chat.kit.utils.FileUtils
import com.alibaba.fastjson.JSONObject
import com.obtevia.lawyer.activity.FilePreviewActivity
import com.obtevia.lawyer.activity.PdfActivity
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.io.File

class HLDocumentModule : WXModule() {
    /**
     * Carries the pending pick's listener from choosePdfFile or chooseFile to onActivityResult;
     * each new pick overwrites it, so only the latest request's listener receives a result.
     */
    private var callback: selectCallback? = null


    /**
     * Shows the permission tip and asks for read-storage permission; only when it is granted does
     * the PDF chooser open.
     */
    @JSMethod
    fun showPDFDocumentPicker(callback: JSCallback) {
        PermissionTipUtils.showTipNo(mWXSDKInstance.context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE).rationale { shouldRequest ->
            PermissionUtils.showRationaleDialog(mWXSDKInstance.context, shouldRequest, "读取")
        }.callback(object : PermissionUtils.FullCallback {
            // The chosen path is wrapped in a JSON object under fileName for the script callback.
            override fun onGranted(permissionsGranted: List<String>) {
                choosePdfFile(mWXSDKInstance.context as Activity, object : selectCallback {
                    override fun onSuccess(file: String?) {
                        val jo = JSONObject()
                        jo["fileName"] = file
                        callback.invoke(jo)
                    }
                })
            }

            // An ordinary denial ends silently with no reply to script; only a permanent denial
            // offers the app settings dialog.
            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                if (permissionsDeniedForever.isNotEmpty()) {
                    PermissionUtils.showOpenAppSettingDialog(mWXSDKInstance.context, "读取")
                }
            }
        }).request()


    }

    /**
     * Same permission flow as the PDF picker, but the chooser accepts any file type.
     */
    @JSMethod
    fun showDocumentPicker(callback: JSCallback) {
        PermissionTipUtils.showTipNo(mWXSDKInstance.context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE).rationale { shouldRequest ->
            PermissionUtils.showRationaleDialog(mWXSDKInstance.context, shouldRequest, "读取")
        }.callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String>) {
                chooseFile(mWXSDKInstance.context as Activity, object : selectCallback {
                    override fun onSuccess(file: String?) {
                        val jo = JSONObject()
                        jo["fileName"] = file
                        callback.invoke(jo)
                    }
                })
            }

            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                if (permissionsDeniedForever.isNotEmpty()) {
                    PermissionUtils.showOpenAppSettingDialog(mWXSDKInstance.context, "读取")
                }
            }
        }).request()

    }

    /**
     * Starts PdfActivity straight away with the given path as url and a fixed title, with no
     * permission request.
     */
    @JSMethod
    fun previewPDFDocument(path: String) {
        mWXSDKInstance.context.startActivity(
            Intent(mWXSDKInstance.context, PdfActivity::class.java)
                .putExtra("url", path)
                .putExtra("title", "pdf预览")
        )
    }

    /**
     * The preview activity is started only after read-storage permission is granted; on denial
     * nothing opens.
     */
    @JSMethod
    fun previewFile(url: String, fileName: String) {
        PermissionTipUtils.showTipNo(mWXSDKInstance.context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE).rationale { shouldRequest ->
            PermissionUtils.showRationaleDialog(mWXSDKInstance.context, shouldRequest, "读取")
        }.callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String>) {
                mWXSDKInstance.context.startActivity(
                    Intent(mWXSDKInstance.context, FilePreviewActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("fileName", fileName)
                )
            }

            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                if (permissionsDeniedForever.isNotEmpty()) {
                    PermissionUtils.showOpenAppSettingDialog(mWXSDKInstance.context, "读取")
                }
            }
        }).request()
    }

    /**
     * Request code 0 sends the result down the PDF branch of onActivityResult.
     */
    fun choosePdfFile(activity: Activity, callbacks: selectCallback) {
        callback = callbacks
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, 0)
    }

    /**
     * Request code 111 selects the unfiltered branch of onActivityResult, where no extension check
     * is made.
     */
    fun chooseFile(activity: Activity, callbacks: selectCallback) {
        callback = callbacks
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A cancelled pick returns nothing, so the script callback is never invoked.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val contentUri = data?.data
                // Any other request code, such as 0 from choosePdfFile, takes the PDF branch.
                if(requestCode == 111){
                    // FileUtils.getPath resolves the content URI to a filesystem path, which
                    // reaches the listener as a string.
                    val path = FileUtils.getPath(mWXSDKInstance.context, contentUri)
                    callback!!.onSuccess(File(path).toString())
                }else{
                    val path = FileUtils.getPath(mWXSDKInstance.context, contentUri)
                    // The path must end in lowercase .pdf; for example report.PDF fails this
                    // check, shows a toast and sends nothing back to script.
                    if(TextUtils.isEmpty(path) || !path.endsWith(".pdf")){
                        Toast.makeText(mWXSDKInstance.context, "请选择正确的PDF文件", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if(TextUtils.isEmpty(path)){
                        callback!!.onSuccess(null)
                        return
                    }
                    callback!!.onSuccess(File(path).toString())
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Listener through which onActivityResult hands the chosen path back to the JS-facing picker
     * methods.
     */
    interface selectCallback {
        fun onSuccess(file: String?)
    }
}
