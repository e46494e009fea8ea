/*
 * Two-way result callback: OnSuccess receives an OSS client instance, and OnFail receives a
 * message string.
 */
package com.obtevia.lawyer.Http;

import com.alibaba.sdk.android.oss.OSS;

public interface OssTokenCall {
    void OnSuccess(OSS oss);

    void OnFail(String msg);
}
