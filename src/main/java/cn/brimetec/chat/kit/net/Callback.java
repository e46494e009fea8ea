/*
 * Reports an asynchronous outcome through one of two methods: success or failure.
 */
package cn.brimetec.chat.kit.net;

/**
 * Result of an asynchronous request: the data, or an error code with its message.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
