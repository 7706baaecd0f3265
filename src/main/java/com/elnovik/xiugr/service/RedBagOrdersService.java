/*
 * Wraps the red-packet order endpoints: each public method posts form parameters through
 * BaseDaoNet.post and adapts the raw string callback into the caller's typed ServiceCallBack.
 * Every method follows the same path. Start, progress and cancel events pass straight through.
 * Transport failures are reported with code 2009. A successful body is parsed by the inherited
 * json2HttpContentResult into a Response, whose error code picks between onSuccess and onFailed. A
 * body that cannot be parsed is reported with code 2008. The class holds no fields, so calls share
 * no state and may be made in any order.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.userresource.RedBagOrderResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包订单业务逻辑处理类
 *
 */
public class RedBagOrdersService extends BaseService {

    /**
     * postCreateRedBagOrder()
     * 创建红包订单
     *
     * @param mParams
     * @param callBack
     */
    public void postCreateRedBagOrder(Map<String, String> mParams, final ServiceCallBack<RedBagOrderResult> callBack) {
        // The log tag names postRedBagOrder rather than this method, which is worth knowing when
        // searching logs.
        LogUtil.d("postRedBagOrder()");
        // The caller's map is sent as given, so the caller alone decides which keys the create
        // request carries; this method adds nothing to it.
        BaseDaoNet.post(Contact.REDBAGORDERS_CREATE_REGBAGORDER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Every forwarded event checks callBack for null, so a null callback still sends
                // the request but drops all notifications.
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                // Network-level failures always surface to callers as 2009, with the lower layer's
                // message and code string passed through unchanged.
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                // Progress values are forwarded untouched; their units are whatever the network
                // layer reports.
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                // The raw body is logged before the null check, so it appears in the log even when
                // nobody listens.
                LogUtil.d("生成红包订单返回的字符串:" + t);
                // With no callback the body is never parsed, so a malformed response goes
                // unnoticed in that case.
                if (callBack != null) {
                    try {
                        // The anonymous TypeReference subclass keeps the full generic type
                        // Response<RedBagOrderResult> at runtime, so the result field is built as
                        // a RedBagOrderResult rather than a generic map.
                        Response<RedBagOrderResult> tResponse = json2HttpContentResult(t, new TypeReference<Response<RedBagOrderResult>>() {
                        });
                        // The server's error code drives the outcome. For example, a body whose
                        // code is 0 goes to onSuccess, and a code of 1001 or 403 goes to onFailed
                        // with the server's message and an empty code string.
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                // Only code 0 counts as success. The result is handed over as
                                // parsed and may be null if the body omits it.
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            // The 1001 branch passes the same arguments the default branch would,
                            // so callers see 1001 with the server message either way.
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        // This catch also covers exceptions thrown by the caller's own onSuccess
                        // or onFailed, since those run inside the try.
                        LogUtil.e(e.getMessage(), e);
                        // Code 2008 separates an unparseable reply from a transport failure (2009)
                        // and from server-reported codes.
                        callBack.onFailed(2008, "解析生成红包订单接口结果失败", "");
                    }
                }
            }


            @Override
            public void onCancel() {
                if (callBack != null) callBack.onCancel();
            }
        });
    }

    /**
     * postReceiverConfirmRedBagOrder()
     * 收款方确认红包订单
     *
     * @param orderId  String
     * @param callBack ServiceCallBack<Object>
     */
    public void postReceiverConfirmRedBagOrder(String orderId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postReceiverConfirmRedBagOrder()");
        // A fresh map is built per call with the single key orderId; a null orderId is still
        // stored, since HashMap accepts null values.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("orderId", orderId);
        // The same callback adapter as the create call is used here; only the endpoint, parameters
        // and result type differ.
        BaseDaoNet.post(Contact.REDBAGORDERS_RECEIVER_CONFIRM_REDBAGORDER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                // A transport failure while confirming also reports 2009, so callers cannot tell
                // from the code which operation failed.
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("收款方确认红包订单返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The result type is Object, so any JSON value in the result field arrives
                        // in its generic parsed form and callers must not assume a structure.
                        Response<Object> tResponse = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                // On code 0 the caller receives whatever the result field held,
                                // which for a confirmation may be null.
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The message text names the receiver-confirm call, which is the only way
                        // to tell this parse failure apart from the others that share 2008.
                        callBack.onFailed(2008, "解析收款方确认红包订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) callBack.onCancel();
            }
        });

    }

    /**
     * postReceiverRejectRedBagOrder()
     * 收款方拒绝红包订单
     *
     * @param orderId  String
     * @param callBack ServiceCallBack<Object>
     */
    public void postReceiverRejectRedBagOrder(String orderId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postReceiverRejectRedBagOrder()");
        // The map carries only orderId, with the same shape as the confirm request; the endpoint
        // constant alone distinguishes reject from confirm.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("orderId", orderId);
        // The reject call posts to its own endpoint but otherwise repeats the confirm flow step
        // for step.
        BaseDaoNet.post(Contact.REDBAGORDERS_RECEIVER_REJECT_REDBAGORDER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                // Transport errors again map to 2009 with the original code string preserved for
                // diagnosis.
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("收款方拒绝红包订单返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The result is parsed as Object, as in the confirm call, because no typed
                        // result is expected for a rejection.
                        Response<Object> tResponse = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Callbacks thrown from inside the switch also land here and are reported
                        // as this parse failure.
                        callBack.onFailed(2008, "解析收款方拒绝红包订单接口结果失败", "");
                    }
                }

            }

            @Override
            public void onCancel() {
                // Cancellation is passed on without any parsing or error code.
                if (callBack != null) callBack.onCancel();
            }
        });
    }


    /**
     * 付款方确认订单
     *
     * @param orderId
     * @param callBack
     */
    public void postSenderConfirmRedBagOrder(String orderId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postSenderConfirmRedBagOrder()");
        Map<String, String> mParams = new HashMap<String, String>();
        // The map holds only orderId; it is also logged on the next line so the sent value can be
        // checked.
        mParams.put("orderId", orderId);
        LogUtil.d("orderId == " + orderId);
        // The endpoint constant differs from the receiver calls; the request body has the same
        // single-key shape.
        BaseDaoNet.post(Contact.REGBAGORDERS_SENDER_CONFIRM_REDBAGORDER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                // Failure mapping is identical to the other calls: 2009 plus the transport message
                // and code.
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("付款方确认订单返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The sender's confirmation also yields an untyped Object result.
                        Response<Object> tResponse = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The 2008 message identifies the sender-confirm call, since the code
                        // alone is shared by all methods.
                        callBack.onFailed(2008, "解析付款方确认订单订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) callBack.onCancel();
            }
        });
    }

    /**
     * 付款方确认敢玩订单
     *
     * @param orderId
     * @param price
     * @param callBack
     */
    public void postSenderConfirmDareOrder(String orderId, String price, final ServiceCallBack<RedBagOrderResult> callBack) {
        LogUtil.d("postSenderConfirmDareOrder()");
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("orderId", orderId);
        LogUtil.d("orderId == " + orderId);
        // The price is sent as a string exactly as passed, with no formatting or validation, and
        // is logged for tracing.
        mParams.put("price", price);
        LogUtil.d("price == " + price);
        // Unlike the other sender calls, this one expects a RedBagOrderResult back, so the caller
        // gets order details on success.
        BaseDaoNet.post(Contact.REGBAGORDERS_SENDER_CONFIRM_DAREODER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("付款方确认敢玩订单返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The TypeReference matches the create call, so both return the same typed
                        // result object.
                        Response<RedBagOrderResult> tResponse =
                                json2HttpContentResult(t, new TypeReference<Response<RedBagOrderResult>>() {
                                });
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                // On code 0 the parsed RedBagOrderResult is delivered, or null if
                                // the body lacked a result.
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The 2008 message names this call, so logs and callers can tell it apart
                        // from the plain sender confirmation.
                        callBack.onFailed(2008, "解析付款方确认敢玩订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) callBack.onCancel();
            }
        });
    }

    /**
     * postSenderRejectRedBagOrder()
     * 付款方拒绝领取红包
     *
     * @param orderId  String
     * @param callBack ServiceCallBack<Object>
     */
    public void postSenderRejectRedBagOrder(String orderId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postSenderRejectRedBagOrder()");
        Map<String, String> mParams = new HashMap<String, String>();
        // The map carries only orderId, as in the other sender and receiver actions.
        mParams.put("orderId", orderId);
        LogUtil.d("orderId:" + orderId);
        // The sender rejection has its own endpoint constant but the same request and callback
        // shape as the sender confirmation.
        BaseDaoNet.post(Contact.REGBAGORDERS_SENDER_REJECT_REDBAGORDER, mParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String errMsg, String code) {
                // Transport failures here also report 2009, with no indication of which call
                // failed beyond the caller's context.
                if (callBack != null) callBack.onFailed(2009, errMsg, code);
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("付款方拒绝领取红包返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The result is parsed as Object; callers of a rejection usually only need
                        // the success or failure signal.
                        Response<Object> tResponse = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (tResponse.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(tResponse.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, tResponse.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(tResponse.getErrorCode(), tResponse.getErrorMessage(), "");
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // This message is the last of the per-call 2008 texts, each naming its
                        // operation.
                        callBack.onFailed(2008, "解析付款方拒绝领取红包接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded only when a callback was supplied, matching every
                // other event in this class.
                if (callBack != null) callBack.onCancel();
            }
        });
    }
}
