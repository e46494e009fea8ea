/*
 * Wraps a Dialog that the user cannot cancel, showing app download progress with an optional
 * manual-update button. The content view is inflated once in init and reused by show(). Callers
 * push progress through the two setters and call setMustUpdate() before show() to decide whether
 * the manual button is hidden. dismiss() drops the Dialog, so the same instance cannot be shown
 * again afterwards. goToMarket() opens this app's store listing.
 */
package com.obtevia.lawyer.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.obtevia.lawyer.R

class VersionUpgradeDialog(private val context: Context) {

    /**
     * Must be set through setOnClickUpdataManual() before the manual button is tapped; otherwise
     * reading this lateinit property throws.
     */
    private lateinit var onClickUpdataManual: OnClickUpdataManual

    private lateinit var progress_updata_manual: TextView
    private lateinit var progress_updata_value: TextView
    private lateinit var progress_updata_pb: ProgressBar

    private var dialog: Dialog? = null
    private var view: View? = null

    private var mustUpdate = false

    init {
        this.dialog = Dialog(this.context, R.style.MyDialog)
        // Neither outside taps nor the back key close it, so only dismiss() removes it.
        this.dialog!!.setCanceledOnTouchOutside(false)
        this.dialog!!.setCancelable(false)
        view = getDefaultView()
        initDefaultView()
    }

    private fun getDefaultView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_progress_item, null)
    }

    private fun initDefaultView() {
        progress_updata_value = view!!.findViewById(R.id.progress_updata_value)
        progress_updata_pb = view!!.findViewById(R.id.progress_updata_pb)
        progress_updata_manual = view!!.findViewById(R.id.progress_updata_manual)
        progress_updata_manual.setOnClickListener {
            onClickUpdataManual.onUpdataManual()
        }
    }

    fun setProgressUpdataValue(value: String) {
        // Appends a percent sign, so "45" is shown as "45%".
        progress_updata_value.text = "$value%"
    }

    fun setProgressUpdataPb(progress: Int) {
        // The value is passed to the bar as given, with no clamping here.
        progress_updata_pb.progress = progress
    }

    fun setMustUpdate(mustUpdate: Boolean) {
        this.mustUpdate = mustUpdate
    }

    fun show() {
        // Nothing is shown once the activity is finishing.
        if (isActivityFinished(context)) {
            return
        }
        if (mustUpdate) {
            // Only hides the button; a false value never makes it visible again.
            progress_updata_manual.visibility = View.GONE
        }
        if (this.dialog != null) {
            this.dialog!!.setContentView(view!!)
            this.dialog!!.show()
        }
    }

    fun dismiss() {
        if (isActivityFinished(context)) {
            return
        }
        if (this.dialog != null) {
            this.dialog!!.dismiss()
            // Once this is null, later show() and dismiss() calls do nothing.
            this.dialog = null
        }
    }

    private fun isActivityFinished(context: Context): Boolean {
        // Requires context to be an Activity; any other Context makes this cast throw.
        return (context as Activity).isFinishing
    }

    fun setOnClickUpdataManual(onClickUpdataManual: OnClickUpdataManual) {
        this.onClickUpdataManual = onClickUpdataManual
    }

    fun goToMarket() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnClickUpdataManual {
        fun onUpdataManual()
    }


}
