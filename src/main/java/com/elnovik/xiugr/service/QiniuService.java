/*
 * Fetches an upload token for the Qiniu cloud storage service and delivers it as a
 * QiniuTokenResult through a ServiceCallBack. The single method issues a GET to
 * Contact.QINIU_GET_TOKEN with no parameters and adapts the AjaxCallBack events in the same way as
 * the other services. A transport failure maps to ResponseCode.FAILED_NET, and an exception during
 * parsing or dispatch maps to ResponseCode.FAILED_PARSE.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 七牛云逻辑处理类
 *
 */
public class QiniuService extends BaseService {
    /**
     * 获取七牛云token
     * @param callBack 回调
     */
    public void getQiniuToken(final ServiceCallBack<QiniuTokenResult> callBack) {
        // No query values are built, so null is passed as the parameter map.
        BaseDaoNet.get(Contact.QINIU_GET_TOKEN, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, showMessage, detailMessage);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String t) {
                // the response carries an upload token, so its content is not logged
                LogUtil.d("获得token信息返回的字符串长度:" + (t == null ? 0 : t.length()));
                if (callBack != null) {
                    try {
                        Response<QiniuTokenResult> result = json2HttpContentResult(t,
                                new TypeReference<Response<QiniuTokenResult>>() {
                                });
                        // SUCCESS passes the parsed token result on. NOT_LOGIN_IN and every other
                        // server code reach onFailed with that code, the server message and an
                        // empty detail.
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(result.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;

                        }
                    } catch (Exception e) {
                        // Any exception from parsing, from a null Response or from the caller's
                        // callbacks inside the switch is logged here and then reported as
                        // FAILED_PARSE with a fixed message, even after an onSuccess has already
                        // run.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获得token信息失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }
}
