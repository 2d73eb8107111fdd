/*
 * Declares a single callback, handle, that takes no arguments and returns nothing.
 */
package com.ralberex.zgw.activity.common;

public interface IWechatPayCallBack {
    void handle();
}
