/*
 * Sends the chat-order requests: creating an order from caller-supplied params, and starting or
 * ending a timed chat between two user ids. Each method posts to a Contact URL through BaseDaoNet,
 * adapts the network callbacks to ServiceCallBack, and parses the body with
 * json2HttpContentResult. Outcomes use numeric literals: 0 leads to onSuccess, 1001 and every
 * other code lead to onFailed with the server's code, 2009 is reported for transport failures and
 * 2008 for parse failures. The start and end requests build identical two-field parameter maps and
 * differ only in URL and log text.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.chatorders.ChatOrder;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天订单相关网络业务实现类,为Action层提供网络访问的具体实现
 */
public class ChatOrdersService extends BaseService {

    /**
     * 生成聊天订单
     *
     * @param params 生成聊天订单的请求参数
     */
    public void postCreateChatOrder(Map<String, String> params, final ServiceCallBack<ChatOrder> callBack) {
        LogUtil.d("postCreateChatOrder()");
        String url = Contact.CHATORDERS_BUYCHATTIME;
        // params is posted unchanged, so the caller supplies whatever field names the order
        // endpoint expects.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callBack) {
                    // This class reports code 2009 when the request itself fails, passing the
                    // network layer's message and exception text through.
                    callBack.onFailed(2009, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callBack) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("生成聊天订单返回的字符串:" + json);
                try {
                    // An empty body returns null, so the getErrorCode() call throws and the catch
                    // reports 2008.
                    Response<ChatOrder> result = json2HttpContentResult(json, new TypeReference<Response<ChatOrder>>() {
                    });
                    // For example, errorCode 0 delivers the ChatOrder result, while 1001 and a
                    // code such as 1500 both reach onFailed with that same code and the server's
                    // message.
                    switch (result.getErrorCode()) {
                        case 0: {
                            callBack.onSuccess(result.getResult());
                            break;
                        }
                        case 1001: {
                            callBack.onFailed(1001, result.getErrorMessage(), "");
                            break;
                        }
                        default: {
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the callback's own onSuccess ends here
                    // and is reported as 2008 with a fixed message; the original exception text is
                    // only logged.
                    LogUtil.e(e.getMessage(), e);
                    callBack.onFailed(2008, "解析生成聊天订单接口结果失败", "");
                }


            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }
        });
    }

    /**
     * 开始计时
     */
    public void postStartChatOrder(String fromUserId, String toUserId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postStartChatOrder()");
        String url = Contact.CHATORDERS_STARTCHATORDER;
        // Both ids go into a fresh map under the keys fromUserId and toUserId; HashMap accepts
        // null values, so a null id is not rejected here.
        Map<String, String> params = new HashMap<>();
        params.put("fromUserId", fromUserId);
        LogUtil.d("fromUserId == " + fromUserId);
        params.put("toUserId", toUserId);
        LogUtil.d("toUserId == " + toUserId);

        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callBack) {
                    callBack.onFailed(2009, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callBack) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("开始聊天订单返回的字符串:" + json);
                try {
                    Response<Object> result = json2HttpContentResult(json, new TypeReference<Response<Object>>() {
                    });
                    // The outcome mapping is the same as in postCreateChatOrder, with the payload
                    // left as an untyped Object.
                    switch (result.getErrorCode()) {
                        case 0: {
                            callBack.onSuccess(result.getResult());
                            break;
                        }
                        case 1001: {
                            callBack.onFailed(1001, result.getErrorMessage(), "");
                            break;
                        }
                        default: {
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Parse or dispatch failures become code 2008 with a message naming the start
                    // request.
                    LogUtil.e(e.getMessage(), e);
                    callBack.onFailed(2008, "解析开始聊天订单接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }


        });
    }

    /**
     * 结束计时
     * @param fromUserId 目前聊天中的当前用户Id
     * @param toUserId   目前聊天中的对象Id
     */
    public void postEndChatOrder(String fromUserId, String toUserId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postEndChatOrder()");
        String url = Contact.CHATORDERS_ENDCHAT;
        // These params are built exactly like those of postStartChatOrder, so the same two fields
        // go to a different URL.
        Map<String, String> params = new HashMap<>();
        params.put("fromUserId", fromUserId);
        LogUtil.d("fromUserId == " + fromUserId);
        params.put("toUserId", toUserId);
        LogUtil.d("toUserId == " + toUserId);

        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callBack) {
                    callBack.onFailed(2009, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callBack) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("结束聊天订单返回的字符串:" + json);
                // This handler parses only when callBack is non-null; with a null callback the
                // body is logged and dropped.
                if (null != callBack) {
                    try {
                        Response<Object> result = json2HttpContentResult(json, new TypeReference<Response<Object>>() {
                        });
                        // Code 0 yields onSuccess with the result, while 1001 and other codes
                        // yield onFailed carrying the server's code and message.
                        switch (result.getErrorCode()) {
                            case 0: {
                                callBack.onSuccess(result.getResult());
                                break;
                            }
                            case 1001: {
                                callBack.onFailed(1001, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;

                            }
                        }
                    } catch (Exception e) {
                        // The failure is reported as 2008, the same parse code the other two
                        // requests use, with a message specific to the end request.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析结束聊天订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded as it is, without a code.
                if (null != callBack) {
                    callBack.onCancel();
                }
            }
        });
    }


}
