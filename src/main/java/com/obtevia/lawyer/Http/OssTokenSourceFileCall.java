/*
 * OnSuccess receives an OSS client together with its OssSourceFileBean; OnFail receives only a
 * message string.
 */
package com.obtevia.lawyer.Http;

import com.alibaba.sdk.android.oss.OSS;
import com.obtevia.lawyer.bean.OssSourceFileBean;

public interface OssTokenSourceFileCall {
    void OnSuccess(OSS oss, OssSourceFileBean bean);

    void OnFail(String msg);
}
