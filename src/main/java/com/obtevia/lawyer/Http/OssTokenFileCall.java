/*
 * OnSuccess receives an OSS client together with its OssFileTokenBean; OnFail receives only a
 * message string.
 */
package com.obtevia.lawyer.Http;

import com.alibaba.sdk.android.oss.OSS;
import com.obtevia.lawyer.bean.OssFileTokenBean;

public interface OssTokenFileCall {
    void OnSuccess(OSS oss, OssFileTokenBean bean);

    void OnFail(String msg);
}
