/*
 * Two-way result callback: OnSuccess receives an ObsSourceFileBean, and OnFail receives a message
 * string.
 */
package com.obtevia.lawyer.Http;

import com.obtevia.lawyer.bean.ObsSourceFileBean;

public interface ObsTokenSourceFileCall {
    void OnSuccess(ObsSourceFileBean bean);

    void OnFail(String msg);
}
