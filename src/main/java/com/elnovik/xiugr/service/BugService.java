/*
 * Posts a bug or feedback report and relays each network-layer event to the caller's
 * ServiceCallBack. The response body is unwrapped through json2HttpContentResult, and its error
 * code decides between onSuccess with the result payload and onFailed with the server's code and
 * message. Network errors are reported as FAILED_NET and parse errors as FAILED_PARSE, so they
 * stay apart from server codes.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

/**
 * bug反馈与意见反馈业务类
 */
public class BugService extends BaseService {

    /**
     * 上传bug反馈和意见反馈信息
     */
    public void postBugReport(Map<String, String> params, final ServiceCallBack<Object> callback) {
        LogUtil.d("postBugReport");
        String url = Contact.BUG_REPORT;
        // params is posted as given, and the anonymous AjaxCallBack adapts the network layer's
        // two-argument onFailed to the service's three-argument form.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callback) {
                    // A transport failure has no server code, so FAILED_NET is supplied and the
                    // exception text is forwarded.
                    callback.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callback) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("bug反馈,意见反馈接口返回的字符串:" + json);
                if (null != callback) {
                    try {
                        // An empty body gives null here, so getErrorCode() below throws
                        // NullPointerException and the catch reports FAILED_PARSE.
                        Response<Object> result = json2HttpContentResult(json, new TypeReference<Response<Object>>() {
                        });
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS: {
                                callback.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Anything thrown inside the try, including an exception from
                        // callback.onSuccess itself, lands here and becomes an onFailed call with
                        // FAILED_PARSE.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析bug反馈,意见反馈接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

}
