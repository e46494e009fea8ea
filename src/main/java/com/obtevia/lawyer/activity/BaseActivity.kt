/*
 * Sets up every subclass screen in a fixed order: onCreate inflates the layout named by layoutId,
 * then calls initViews, setViewClick and setNavBarColor, so subclasses can look up views inside
 * initViews. The toolbar helpers look up the ids toolbar, iv_back and toolbar_title, so they only
 * work on layouts that contain those views. A missing view makes the call throw. The back button
 * from setBack goes through the overridden onBackPressed, which can send the user to StartActivity
 * instead of the previous screen.
 */
package com.obtevia.lawyer.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obtevia.lawyer.R

/**
 * 基类
 *
 */
abstract class BaseActivity : AppCompatActivity(), View.OnTouchListener, View.OnClickListener {
    var HLSpm = ""
    /**
     * Read once in onCreate before anything else, so it must not depend on state that initViews
     * sets up.
     */
    protected abstract val layoutId: Int

    protected abstract fun initViews()

    protected abstract fun setViewClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to exist before initViews, because subclasses call findViewById
        // there.
        setContentView(layoutId)
        initViews()
        setViewClick()
        setNavBarColor()
    }


    /**
     * A view that registers this listener is shown at half opacity while pressed and at full
     * opacity on release. Returning false lets the view still run its own click handling. A null
     * event or view throws.
     */
    override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent!!.action) {
            MotionEvent.ACTION_DOWN -> v!!.alpha = 0.5f
            MotionEvent.ACTION_UP -> v!!.alpha = 1f
        }
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    fun setTransToolbar() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        toolbar.setBackgroundResource(R.color.transparent)
    }

    open fun setBack() {
        val back = findViewById<ImageView>(R.id.iv_back)

        back.setOnClickListener { onBackPressed() }
    }

    fun setTitle(s: String) {
        val name = findViewById<TextView>(R.id.toolbar_title)
        // Titles longer than 10 characters are cut. A 12-character title shows its first 10
        // characters plus "...", while a 10-character title shows unchanged.
        name.text = if (s.length > 10) s.substring(0, 10) + "..." else s
    }

    fun setTitleColors(context: Context, id: Int) {
        val name = findViewById<TextView>(R.id.toolbar_title)
        // id is a color resource id, resolved against the given context rather than this activity.
        name.setTextColor(ContextCompat.getColor(context,id))
    }

    fun setToolbarColor(color:Int) {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this,color))
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun hideKeyboard() {
        // Check if no view has focus:
        val view = this.currentFocus
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onBackPressed() {
        // Any "extraMap" value, even an empty string, switches to opening StartActivity and
        // closing this screen. Without the extra, the normal back behaviour runs.
        val extraMap = intent.getStringExtra("extraMap")
        if (extraMap == null) super.onBackPressed() else {
            startActivity(Intent(this, StartActivity::class.java))
            finish()
        }
    }

    fun setNavBarColor() {
        // navigationBarColor exists only from API 21, so older devices keep their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.parseColor("#ffffff")
        }
    }
}
