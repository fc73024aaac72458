package com.brasarel.callback;

/**
 * 功能：字符串结果回调
 */
public interface StringCallback {
    /**
     * @param key 结果字符串, HttpRequest传入请求的key
     */
    void onResult(String key);
}
