/*
 * Routes ACCESS_FINE_LOCATION requests for LocationList. If the permission is held, location
 * starts; otherwise it shows the rationale or asks the system with request code 0, then maps the
 * system's answer back to the activity's annotated methods.
 */
@file:JvmName("LocationListPermissionsDispatcher")

package com.obtevia.lawyer.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * The rationale path's proceed also uses a literal 0, so both must stay equal for the answer to be
 * recognised.
 */
private const val REQUEST_REQUESTLOCATIONPERMISSION = 0

internal val PERMISSION_REQUESTLOCATIONPERMISSION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Granted starts location; a needed rationale goes through showLocationRationale; otherwise the
 * system prompt appears.
 */
fun LocationList.requestLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
        requestLocationPermission()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
            showLocationRationale(LocationListRequestLocationPermissionPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION)
        }
    }
}

/**
 * Answers carrying any other request code are ignored.
 */
fun LocationList.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTLOCATIONPERMISSION -> {
            // A grant leads to initLocation through requestLocationPermission; anything else leads
            // to showDenied.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocationPermission()
            } else {
                showDenied()
            }
            return
        }
    }
}
