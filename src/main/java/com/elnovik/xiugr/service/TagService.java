/*
 * Fetches the tag list for a given sex. Contact.getGenderTag builds the sex value into the URL,
 * and BaseDaoNet.get performs the request. The returned string is parsed into a Response of
 * TagListResult, and its error code decides whether the ServiceCallBack gets the result or a coded
 * failure.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.tag.TagListResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 功能：标签接口服务类<br>
 *
 */
public class TagService extends BaseService {

    /**
     * 获得标签列表<br>
     * 接口：{@link Contact#getGenderTag(String)}<br>
     * 无请求参数，调用BaseDaoNet.get()方法 <br>
     *
     * @param sex  性别
     * @param callBack 网络请求回调接口
     * @see AjaxCallBack
     */
    public void getTags(String sex, final ServiceCallBack<TagListResult> callBack) {
        LogUtil.d("getTags()");
        LogUtil.d("sex == " + sex);
        // null is passed as the parameter map because the only input lives in the URL; sex is not
        // checked, so a null or empty value is still logged and passed to getGenderTag.
        BaseDaoNet.get(Contact.getGenderTag(sex), null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // Network failures have no server code, so FAILED_NET is substituted and the
                    // DAO's messages pass through unchanged.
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
                LogUtil.d("获得标签列表接口返回的字符串:" + t);
                // With a null callBack the reply is only logged and never parsed.
                if (callBack != null) {
                    try {
                        Response<TagListResult> response = json2HttpContentResult(t, new TypeReference<Response<TagListResult>>() {
                        });
                        // SUCCESS hands over the parsed TagListResult, and NOT_LOGIN_IN and every
                        // other server code become onFailed with the server message and an empty
                        // detail.
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(response.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception in parsing or in the caller's onSuccess ends here and is
                        // reported as FAILED_PARSE with a fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获得标签列表接口结果失败", "");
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
