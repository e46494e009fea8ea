/*
 * Callback that receives the prepared OSS upload request; the receiver must check for null before
 * uploading.
 */
package com.obtevia.lawyer.interfac;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * Hands on the built upload request, or null when the local file is missing.
 */
public interface OSSPutObjectRequestCallback {
    void onSuccess(PutObjectRequest put);
}
