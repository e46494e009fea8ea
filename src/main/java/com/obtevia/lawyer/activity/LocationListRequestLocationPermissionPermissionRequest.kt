/*
 * Holds a pending permission request behind a weak reference, so keeping it does not keep the
 * activity alive. Once the activity is gone, proceed and cancel both do nothing.
 */
package com.obtevia.lawyer.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class LocationListRequestLocationPermissionPermissionRequest(target: LocationList) : PermissionRequest {
    private val weakTarget: WeakReference<LocationList>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // The literal 0 matches REQUEST_REQUESTLOCATIONPERMISSION, so the dispatcher's
        // onRequestPermissionsResult recognises the answer.
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, 0)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        // Cancelling runs the same denial handling as a refused prompt.
        target.showDenied()
    }
}
