/*
 * Wraps a Glide RequestManager tied to an Activity, Fragment or Context and loads images into
 * ImageViews with one placeholder and error resource and a chosen scale mode. The constructor
 * picks the Glide scope. If the activity is destroyed or the fragment has no activity, no manager
 * is created: every load call then does nothing, and getManager() throws.
 */
package com.obtevia.lawyer.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.obtevia.lawyer.R

class LoadImageUtils {
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private var context: Context? = null
    private var manager: RequestManager? = null
    fun getManager(): RequestManager {
        return manager!!;
    }

    constructor(activity: Activity) {
        this.activity = activity;
        //判断 activity 或 fragment  死亡没
        if (!activity.isDestroyed) {
            manager = Glide.with(activity)
        }
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment;
        if (fragment.activity != null) {
            // Glide is scoped to the host activity, not the fragment, so requests follow the
            // activity's lifecycle.
            manager = Glide.with(fragment.requireActivity())
        }

    }

    constructor(context: Context) {
        this.context = context;
        // The Context constructor always creates a manager.
        manager = Glide.with(context)
    }

    fun loadImage(view: ImageView, url: Any?, resId: Int) {

        // resId serves as both the placeholder and the error image; centerCrop fills the view and
        // crops the overflow.
        var options = RequestOptions().placeholder(resId).error(resId).centerCrop()

        // applyDefaultRequestOptions sets the manager's defaults, so these options also apply to
        // its later requests, not only to this load.
        manager?.applyDefaultRequestOptions(options)?.load(url)?.into(view);

    }

    fun loadFitImage(view: ImageView, url: Any?, resId: Int) {
        // fitCenter keeps the whole image visible inside the view.
        var options = RequestOptions().placeholder(resId).error(resId).fitCenter()
        manager?.applyDefaultRequestOptions(options)?.load(url)?.into(view);

    }

    fun loadCircularImage(view: ImageView, url: String?) {
        // Falls back to the portrait mipmap; optionalCircleCrop crops the image to a circle.
        var options = RequestOptions().placeholder(R.mipmap.laywer_portrait).error(R.mipmap.laywer_portrait).optionalCircleCrop()
        manager?.applyDefaultRequestOptions(options)?.load(url)?.into(view);

    }

    fun loadCircularImage(view: ImageView, url: String?, resId: Int) {
        var options = RequestOptions().placeholder(resId).error(resId).optionalCircleCrop()
        manager?.applyDefaultRequestOptions(options)?.load(url)?.into(view);
    }

    /**
     * This overload takes a resource id as the source and applies fitCenter instead of a circle
     * crop.
     */
    fun loadCircularImage(view: ImageView, url: Int?, resId: Int) {
        var options = RequestOptions().placeholder(resId).error(resId).fitCenter()
        manager?.applyDefaultRequestOptions(options)?.load(url)?.into(view);
    }
}
