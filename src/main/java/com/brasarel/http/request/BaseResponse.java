/*
 * Holds the outcome of one server call: a type code, an error code, a message, the parsed JSON
 * body and the raw reply text, all filled in by setters after the object is made.
 */
package com.brasarel.http.request;

import org.json.JSONObject;

/**
 * 功能：服务器请求结果基类
 */
public abstract class BaseResponse {
    /**
     * 请求类型1成功，2失败
     */
    private int type;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 提示信息
     */
    private String message;

    /**
     * 请求结果json
     */
    private JSONObject body;

    /**
     * 请求响应raw
     */
    private String rawData;

    public final void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Stays 0 until a setter runs, and callers treat any value but 1 as failure.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final JSONObject getBody() {
        return body;
    }

    public final void setBody(JSONObject body) {
        this.body = body;
    }
}
