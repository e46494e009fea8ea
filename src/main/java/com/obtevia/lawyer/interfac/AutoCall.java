/*
 * Callback for an operation that either succeeds with no value or fails with a message.
 */
package com.obtevia.lawyer.interfac;

public interface AutoCall {
    void onSuccess();

    void onFail(String msg);
}
