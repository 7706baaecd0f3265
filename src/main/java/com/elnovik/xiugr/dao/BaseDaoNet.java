/*
 * Static helpers that send GET, POST, PUT and DELETE requests through one shared asynchronous HTTP
 * client and report each outcome to an AjaxCallBack<String>. Every request method first attaches
 * the Authorization header, copies the string map into request parameters, applies one timeout
 * value to the client, and then starts the call with an anonymous handler. That handler forwards
 * start, progress, success, failure and cancel to the callback, turning the response body into a
 * String. Errors thrown while the request is being set up are logged and reported through onFailed
 * rather than propagated. Overloads without a time argument delegate with DEFAULT_DURATION.
 */
package com.elnovik.xiugr.dao;

import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.http.Header;

public class BaseDaoNet {

    /**
     * Timeout in milliseconds used by the overloads that take no time argument: 30000 ms, so
     * connect, socket and response waits are each capped at 30 seconds.
     */
    public static final int DEFAULT_DURATION = 30000;

    /**
     * One client shared by every request, so the headers and timeouts one call sets on it stay in
     * place for requests started afterwards until another call sets them again.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Convenience form that uses DEFAULT_DURATION; each other verb follows the same pattern.
     */
    public static void get(String url, Map<String, String> params,
                           AjaxCallBack<String> callback) {
        get(DEFAULT_DURATION, url, params, callback);
    }

    /**
     * Issues an asynchronous GET and returns once the request is queued, so results arrive later
     * through callback. time is in milliseconds and is applied to all three client timeouts.
     */
    public static void get(int time, final String url, Map<String, String> params,
                           final AjaxCallBack<String> callback) {
        try {
            // This runs before the request is built so that the Authorization value read now goes
            // with this request. If it throws, the catch below reports the failure and nothing is
            // sent.
            setAuthKey();
            LogUtil.d("get请求数据  请求地址：" + url);
            printHeaderIfNecessary();
            RequestParams requestParams = new RequestParams();
            // A null map means no parameters rather than an error. Each entry is copied as a
            // string parameter and logged with its value.
            if (params != null) {
                for (Map.Entry<String, String> entry :
                        params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                    LogUtil.d("请求参数：" + entry.getKey() + ">" + entry.getValue());
                }
            }
            // All three timeouts take the same value. For example, get(5000, ...) waits at most
            // 5000 ms to connect and 5000 ms for data. Because the client is shared, this also
            // replaces the 30000 left by an earlier call for requests started later.
            client.setConnectTimeout(time);
            client.setTimeout(time);
            client.setResponseTimeout(time);
            // The handler methods call callback without a null check, so a non-null callback is
            // needed for any reply to be delivered. url and callback are final because the
            // anonymous handler captures them.
            client.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(int current, int total) {
                    // Progress arrives as int byte counts, which widen to long for onLoading; for
                    // example, current 2048 of total 8192.
                    LogUtil.d("http请求进度： current：" + current + "     total：" + total);
                    callback.onLoading(current, total);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The bytes are decoded with the platform default charset. The response's
                    // declared charset is not used. A response without a body gives "".
                    String result = responseBody == null ? "" : new String(responseBody);
                    LogUtil.d("http请求数据成功：请求的地址：" + url + "返回的结果：" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onStart() {
                    // Forwarded as the first event of the request, before any progress or result.
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // This path covers both error status codes and transport errors. The first
                    // argument is a fixed message, and error.toString() is passed as failMsg.
                    LogUtil.e("http请求数据失败：  请求的地址：" + url + " 状态码:" + statusCode, error);

                    callback.onFailed("网络异常", error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } catch (Exception e) {
            // Reached only for exceptions thrown while preparing or starting the request; network
            // errors arrive through onFailure instead. The callback gets an empty failMsg, and
            // null is checked here because no handler exists yet.
            LogUtil.e("dao层异常", e);
            if (callback != null) {
                callback.onFailed("网络异常", "");
            }
        }
    }

    public static void post(String url, Map<String, String> params,
                            AjaxCallBack<String> callback) {
        post(DEFAULT_DURATION, url, params, callback);
    }

    /**
     * Same flow as the GET method, but the parameters are sent in a POST body. With only string
     * parameters, this is a plain form post.
     */
    public static void post(int time, final String url, Map<String, String> params,
                            final AjaxCallBack<String> callback) {
        try {
            setAuthKey();
            LogUtil.d("post请求数据  请求地址：" + url);
            printHeaderIfNecessary();

            RequestParams requestParams = new RequestParams();
            if (params != null) {
                for (Map.Entry<String, String> entry :
                        params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                    LogUtil.d("请求参数：" + entry.getKey() + ">" + entry.getValue());
                }
            }
            client.setConnectTimeout(time);
            client.setTimeout(time);
            client.setResponseTimeout(time);
            client.post(url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(int current, int total) {
                    LogUtil.d("http请求进度： current：" + current + "     total：" + total);
                    callback.onLoading(current, total);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = responseBody == null ? "" : new String(responseBody);
                    LogUtil.d("http请求数据成功：" + " 请求的地址：" + url + "返回的结果：" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("http请求数据失败：  请求的地址：" + url + " 状态码:" + statusCode, error);

                    // Unlike the other methods, this failure appends the status code to the first
                    // message, so a 500 reply gives "网络异常500".
                    callback.onFailed("网络异常" + statusCode, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } catch (Exception e) {
            LogUtil.e("dao层异常", e);
            if (callback != null) {
                callback.onFailed("网络异常", "");
            }
        }
    }

    public static void put(String url, Map<String, String> params,
                           AjaxCallBack<String> callback) {
        put(DEFAULT_DURATION, url, params, callback);
    }

    /**
     * PUT version of the same flow. Its failure message carries no status code, matching GET.
     */
    public static void put(int time, final String url, Map<String, String> params,
                           final AjaxCallBack<String> callback) {
        try {
            setAuthKey();
            LogUtil.d("put请求数据  请求地址：" + url);
            printHeaderIfNecessary();
            RequestParams requestParams = new RequestParams();
            if (params != null) {
                for (Map.Entry<String, String> entry :
                        params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                    LogUtil.d("请求参数：" + entry.getKey() + ">" + entry.getValue());
                }
            }
            client.setConnectTimeout(time);
            client.setTimeout(time);
            client.setResponseTimeout(time);
            client.put(url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(int current, int total) {
                    LogUtil.d("http请求进度： current：" + current + "     total：" + total);
                    callback.onLoading(current, total);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = responseBody == null ? "" : new String(responseBody);
                    LogUtil.d("http请求数据成功：" + " 请求的地址：" + url + "返回的结果：" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("http请求数据失败：  请求的地址：" + url + " 状态码:" + statusCode, error);
                    callback.onFailed("网络异常", error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } catch (Exception e) {
            LogUtil.e("dao层异常", e);
            if (callback != null) {
                callback.onFailed("网络异常", "");
            }
        }
    }

    public static void delete(final String url, Map<String, String> params,
                              final AjaxCallBack<String> callback) {
        delete(DEFAULT_DURATION, url, params, callback);
    }

    public static void delete(int time, final String url, Map<String, String> params,
                              final AjaxCallBack<String> callback) {
        try {
            setAuthKey();
            LogUtil.d("delete请求数据  请求地址：" + url);
            printHeaderIfNecessary();
            RequestParams requestParams = new RequestParams();
            if (params != null) {
                for (Map.Entry<String, String> entry :
                        params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                    LogUtil.d("请求参数：" + entry.getKey() + ">" + entry.getValue());
                }
            }
            client.setConnectTimeout(time);
            client.setTimeout(time);
            client.setResponseTimeout(time);
            // No context and no per-request headers are passed here. The Authorization header
            // stored on the shared client by setAuthKey still applies.
            client.delete(null, url, null, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(int current, int total) {
                    LogUtil.d("http请求进度： current：" + current + "     total：" + total);
                    callback.onLoading(current, total);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = responseBody == null ? "" : new String(responseBody);
                    LogUtil.d("http请求数据成功：" + " 请求的地址：" + url + "返回的结果：" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("http请求数据失败：  请求的地址：" + url + " 状态码:" + statusCode, error);
                    callback.onFailed("网络异常", error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } catch (Exception e) {
            LogUtil.e("dao层异常", e);
            if (callback != null) {
                callback.onFailed("网络异常", "");
            }
        }
    }

    /**
     * 目前支持一个byte图片上传
     *
     * @param url
     * @param params
     */
    public static void post(String url, Map<String, String> params, byte[] sbyte,
                            AjaxCallBack<String> callback) {
        // Delegates with DEFAULT_DURATION. sbyte may be null or empty, in which case the request
        // matches the plain post.
        post(DEFAULT_DURATION, url, params, sbyte, callback);
    }

    /**
     * 目前支持一个byte图片上传
     *
     * @param time
     * @param url
     * @param params
     */
    public static void post(int time, final String url, Map<String, String> params, byte[] sbyte,
                            final AjaxCallBack<String> callback) {
        try {
            setAuthKey();
            LogUtil.d("post请求数据  请求地址：" + url);
            printHeaderIfNecessary();
            RequestParams requestParams = new RequestParams();
            if (params != null) {
                for (Map.Entry<String, String> entry :
                        params.entrySet()) {
                    requestParams.put(entry.getKey(), entry.getValue());
                    LogUtil.d("请求参数：" + entry.getKey() + ">" + entry.getValue());
                }
            }
            // Only a non-empty array is attached. With null or new byte[0] the part is skipped,
            // and the request stays an ordinary form post.
            if (sbyte != null && sbyte.length > 0) {
                LogUtil.d("请求参数：有一个bytes");
                ByteArrayInputStream bais = new ByteArrayInputStream(sbyte);
                // The bytes are added as a stream under the fixed name "img". A stream parameter
                // makes the library send the body as multipart, with the string parameters as
                // further parts.
                requestParams.put("img", bais);
            }

            client.setConnectTimeout(time);
            client.setTimeout(time);
            client.setResponseTimeout(time);
            client.post(url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(int current, int total) {
                    LogUtil.d("http请求进度： current：" + current + "     total：" + total);
                    callback.onLoading(current, total);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = responseBody == null ? "" : new String(responseBody);
                    LogUtil.d("http请求数据成功：" + " 请求的地址：" + url + "返回的结果：" + result);
                    callback.onSuccess(result);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("http请求数据失败：  请求的地址：" + url + " 状态码:" + statusCode, error);
                    // Unlike the plain post, this failure reports the fixed message without the
                    // status code.
                    callback.onFailed("网络异常", error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } catch (Exception e) {
            LogUtil.e("dao层异常", e);
            if (callback != null) {
                callback.onFailed("网络异常", "");
            }
        }
    }

    private static void printHeaderIfNecessary() {
    }


    /**
     * Public, so callers can refresh the header outside a request. The value is looked up through
     * PreferenceHelper on every call, so a newly stored value is used by the next request without
     * rebuilding the client.
     */
    public static void setAuthKey() {
        LogUtil.d("setAuthKey()");
        // The header is stored on the shared client rather than on a single request, so it goes
        // with every later request as well.
        client.addHeader("Authorization", PreferenceHelper.getHeader(MyApplication.getInstance()));
    }

}
