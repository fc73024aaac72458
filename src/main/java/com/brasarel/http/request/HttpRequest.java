/*
 * Runs one encrypted form POST on a worker thread and reports the result through a Handler. The
 * constructor encrypts the parameter map into the body. An executor then calls run, which calls
 * doRequest, retries only network failures, and frees the request key in the manager before
 * posting onSuccess or onError. doRequest follows redirects, parses the JSON reply into a Response
 * and sorts failures into codes 10 to 13. A cookie string in static fields is shared by every
 * instance: it is loaded lazily from AppSettings and merged from Set-Cookie headers under the
 * class lock.
 */
package com.brasarel.http.request;

import android.os.Handler;
import android.text.TextUtils;

import com.brasarel.base.Constants;
import com.brasarel.callback.JsonCallback;
import com.brasarel.callback.StringCallback;
import com.brasarel.util2.AppSettings;
import com.brasarel.util2.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http通讯核心类
 */
public final class HttpRequest implements Runnable {
    private String url;
    /**
     * May be null; both result paths check it before calling, on the handler thread.
     */
    JsonCallback callback;
    /**
     * The encrypted form body, "param=" plus Base64, or empty if encryption failed; it is also
     * part of the request key.
     */
    private String params;
    private Handler handler;
    /**
     * When set, run frees its key and returns without any callback.
     */
    private boolean cancelled = false;
    /**
     * 重连计数器currentRetryNum
     */
    private int retryCounter;
    /**
     * 最大重连次数
     */
    private int maxRetries;
    /**
     * When true no Cookie header is sent, though Set-Cookie headers in a 200 reply are still
     * merged into the shared store.
     */
    private boolean skipCookies;

    /**
     * Told the request key once run finishes or is cancelled, so the key leaves the pending set.
     */
    private StringCallback manager;

    /**
     * Semicolon-joined name=value pairs shared by all instances; whenever this is non-empty,
     * cookieList holds the same pairs, which saveCookies relies on.
     */
    private static String cookies;//cookie
    private static List<String> cookieList;//cookie

    /**
     * Encrypts params here, on the caller's thread, so getKey is ready before the manager checks
     * for duplicates.
     */
    HttpRequest(String url, Map<?, ?> params, JsonCallback callback, StringCallback manager, Handler handler, boolean skipCookies, int maxRetries) {
        this.handler = handler;
        this.url = url;
        this.callback = callback;
        this.manager = manager;
        this.params = buildParams(params);
        this.skipCookies = skipCookies;
        this.maxRetries = maxRetries;
    }

    /**
     * 参数map加密
     *
     * @param map 参数
     * @return 请求字符串
     */
    private static String buildParams(Map<?, ?> map) {
        String p = "";
        try {
            // A null map is sent as an empty JSON object rather than failing.
            if (map == null) {
                map = new HashMap<>();
            }
            JSONObject json = new JSONObject(map);
            // The key is a fixed literal, so identical parameter JSON always encrypts to the same
            // text.
            p = "param=" + DesCipher.encrypt("YOUR_KEY", json.toString());
        } catch (Exception e) {
            // On failure p stays empty and the request still goes out with an empty body.
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Two requests with the same URL and the same parameter JSON text give the same key, which the
     * manager uses to drop duplicates.
     */
    public final String getKey() {
        return url + params;
    }

    @Override
    public final void run() {
        Response response;
        // Each pass is one full attempt. Only error 10, an IOException, is retried, so with
        // maxRetries 2 a failing request makes at most 3 attempts and the last response is kept.
        for (; ; ) {
            response = doRequest(url);
            // Checked after every attempt so that a cancel frees the key without posting any
            // callback.
            if (cancelled) {
                manager.onResult(getKey());
                return;
            }

            if (response.getErrorCode() == 10 && retryCounter < maxRetries) {
                retryCounter++;
            } else {
                break;
            }
        }
        //重连次数清空
        retryCounter = 0;
        // Freed before the result is posted, so a callback that enqueues the same request again is
        // not dropped as a duplicate.
        manager.onResult(getKey());

        final Response result = response;
        // Anything but type 1 goes to onError, including the blank response from a redirect
        // without Location, whose type is still 0.
        if (response.getType() == 1) {// 如果请求成功
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result.getBody());
                    }
                }
            });
        } else {// 如果请求失败
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Makes one POST to url and returns a Response that is never null; failures are written into
     * it instead of thrown.
     */
    private Response doRequest(String url) {
        Response response = new Response();
        // A cancelled request returns a blank Response (type 0, code 0) without touching the
        // network.
        if (cancelled) {
            return response;
        }

        // 联网请求
        DataOutputStream out = null;
        InputStream in = null;
        HttpURLConnection httpConn = null;
        ByteArrayOutputStream bos = null;
        try {
            URL request = new URL(url);
            httpConn = (HttpURLConnection) request.openConnection();
            // 设置超时时间
            httpConn.setConnectTimeout(Constants.timeout);
            httpConn.setReadTimeout(15000);
            httpConn.setUseCaches(false);
            // 设置请求方式
            httpConn.setRequestMethod("POST");
            // 设置是否从HttpURLConnection输入，默认情况下是true
            httpConn.setDoInput(true);
            // 设置是否向HttpURLConnection输出，此处设为true表示可以传递参数
            httpConn.setDoOutput(true);
            // 设置请求内容长度
            byte[] content = params.getBytes();
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is ASCII text, so its byte count in the default charset is the length sent.
            httpConn.setRequestProperty("Content-Length", content.length + "");
            if (!skipCookies) {
                // Uses the class lock that saveCookies also holds, so the lazy load and the header
                // read never interleave with a merge on another thread.
                synchronized (HttpRequest.class) {
                    // Reloads from settings only while the in-memory string is empty. The list is
                    // rebuilt from the same string so saveCookies can merge into it.
                    if (TextUtils.isEmpty(cookies)) {//如果cookie为空则从本地设置读取
                        cookies = AppSettings.getInstance().getString("http_session", "");
                        if (!TextUtils.isEmpty(cookies)) {
                            cookieList = new ArrayList<>(Arrays.asList(cookies.split(";")));
                        }
                    }
                    httpConn.setRequestProperty("Cookie", cookies);
                }
            }
            out = new DataOutputStream(httpConn.getOutputStream());
            // 传送内容
            out.write(content);
            // 从连接中读取服务器端响应的状态码
            int resultCode = httpConn.getResponseCode();
            // A 301 or 302 is followed by a new POST to Location with the same body and cookie
            // rule, recursively. With no Location the blank Response is returned and run reports
            // an error.
            if (HttpURLConnection.HTTP_MOVED_TEMP == resultCode || HttpURLConnection.HTTP_MOVED_PERM == resultCode) {
                String location = httpConn.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    response = doRequest(location);
                }
            } else if (resultCode != HttpURLConnection.HTTP_OK) {   // 不明错误
                // Code 11 keeps the status in the raw text; a 500 gives "http responseCode:500".
                response.setRawData("http responseCode:" + resultCode);
                setError(response, 11, "接口异常，请稍后重试");
            } else {// 成功或其他逻辑错误 后端接口判断 前端不做判断
                in = httpConn.getInputStream();
                // 把Byte流转化为byte[]
                bos = new ByteArrayOutputStream();
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = in.read(temp)) != -1) {
                    bos.write(temp, 0, i);
                }
                byte[] data = bos.toByteArray();
                String message = new String(data, "UTF-8");
                response.setRawData(message);
                // 解析返回内容
                try {
                    JSONObject jsonResult = new JSONObject(message);
                    // A missing or non-numeric flag reads as -1 and takes the failure branch.
                    int flag = jsonResult.optInt("flag", -1);
                    if (flag == 1) {
                        response.setType(1);
                        // If body is absent or not an object, the success callback gets null.
                        response.setBody(jsonResult.optJSONObject("body"));
                    } else {
                        response.setType(2);
                        // A failure reply without its message object counts as a data error.
                        jsonResult.getJSONObject("message");
                        // The message comes from the top-level content field, not from the message
                        // object checked above.
                        response.setMessage(jsonResult.optString("content", ""));
                    }
                } catch (JSONException e) {
                    // Unparsable JSON, or a failure reply with no message object, becomes code 12.
                    e.printStackTrace();
                    response.setType(2);
                    response.setErrorCode(12);
                    response.setMessage("数据错误，请稍后重试");
                }

                // 保存cookie
                List<String> newCookies = null;
                // If more than one header key matches case-insensitively, the last in iteration
                // order wins; a null key simply fails the comparison.
                for (Map.Entry<String, List<String>> header : httpConn.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        newCookies = header.getValue();
                    }
                }
                // Cookies are merged only from a 200 reply, whatever its JSON flag said.
                if (newCookies != null && newCookies.size() > 0) {
                    saveCookies(newCookies);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Code 10 is the only one run retries; MalformedURLException also lands here as an
            // IOException.
            setError(response, 10, "网络异常，请稍后重试");
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception becomes code 13 and is not retried.
            setError(response, 13, "未知错误，请稍后重试");
        } finally {// 释放资源
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(bos);
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return response;
    }

    /**
     * Marks a response failed (type 2) with the given code and message, leaving its raw data as
     * set.
     */
    private static void setError(Response response, int errorCode, String errorMessage) {
        response.setErrorCode(errorCode);
        response.setType(2);
        response.setMessage(errorMessage);
    }

    /**
     * Keeps only the name=value part of each Set-Cookie value and merges by name. With stored
     * "a=1;b=2" and a new "b=3; Path=/", b=2 is removed and b=3 appended, giving "a=1;b=3", which
     * is also written to settings.
     */
    private static synchronized void saveCookies(List<String> newCookies) {
        // With nothing stored the new cookies become the whole list, and repeated names among them
        // are all kept.
        if (TextUtils.isEmpty(cookies)) {
            cookieList = new ArrayList<>();
            // new cookie
            for (String item : newCookies) {
                cookieList.add(item.split(";")[0]);
            }
        } else {
            for (String item : newCookies) {
                item = item.split(";")[0];
                // An identical pair is skipped. Otherwise at most one older pair with the same
                // name is removed before the new one goes to the end, and the break stops
                // iterating the list just changed.
                if (!cookieList.contains(item)) {
                    String keyPrefix = item.split("=")[0];
                    for (String existedItem : cookieList) {
                        if (existedItem.split("=")[0].equals(keyPrefix)) {
                            cookieList.remove(existedItem);
                            break;
                        }
                    }
                    cookieList.add(item);
                }
            }
        }
        // Joins with ';' and no space, the separator the lazy load splits on.
        String result = "";
        for (String item : cookieList) {
            if (TextUtils.isEmpty(result)) {
                result = item;
                continue;
            }
            result += ";" + item;
        }
        cookies = result;
        AppSettings.getInstance().putString("http_session", cookies);
    }
}
