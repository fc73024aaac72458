package com.brasarel.callback;

import org.json.JSONObject;

/**
 * 功能：json请求结果回调, 在主线程调用
 */
public interface JsonCallback {
    /**
     * 请求成功
     *
     * @param json 返回结果的body
     */
    void onSuccess(JSONObject json);

    /**
     * 请求失败
     */
    void onError();
}
