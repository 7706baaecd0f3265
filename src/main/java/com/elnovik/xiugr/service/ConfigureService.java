/*
 * Fetches the female VIP configuration, returned as a ChatPriceAndCharmResult, with one GET
 * request and reports the outcome through a ServiceCallBack. The network adapter forwards start,
 * progress and cancel events and tags transport errors with FAILED_NET. It unwraps the body
 * through json2HttpContentResult before the error code picks onSuccess or onFailed.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharmResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 配置项信息
 */
public class ConfigureService extends BaseService {

    /**
     * 获取女性vip的配置信息
     */
    public void getConfigureVipFemale(final ServiceCallBack<ChatPriceAndCharmResult> callback) {
        String url = Contact.GET_CONFIGURE_VIP_FEMALE;
        // The request is sent with null params, so the URL constant is the whole request.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callback) {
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
                LogUtil.d("获取女性vip配置信息接口返回的字符串:" + json);
                // Parsing runs only when a callback is present; with none, the body is only
                // logged.
                if (null != callback) {
                    try {
                        Response<ChatPriceAndCharmResult> result = json2HttpContentResult(json, new TypeReference<Response<ChatPriceAndCharmResult>>() {
                        });
                        // ResponseCode.SUCCESS passes the payload on, while NOT_LOGIN_IN and every
                        // other code go to onFailed with the server's code and message and an
                        // empty exception string.
                        switch (result.getErrorCode()){
                            case ResponseCode.SUCCESS: {
                                callback.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN,result.getErrorMessage(),"");
                                break;
                            }
                            default: {
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }

                        }
                    } catch (Exception e) {
                        // An empty body leaves result null, so getErrorCode() throws and this
                        // reports FAILED_PARSE; errors thrown from callback.onSuccess are caught
                        // here as well.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获取女性vip配置信息接口结果失败", "");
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
