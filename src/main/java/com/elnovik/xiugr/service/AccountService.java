/*
 * Wraps each account request to the server in one method. The method builds a string parameter
 * map, picks an endpoint from Contact, and passes both to a BaseDaoNet get, put, post or delete
 * call together with an anonymous AjaxCallBack. That callback relays start, progress and cancel
 * events to the caller's ServiceCallBack. It turns the response text into one of three outcomes:
 * onSuccess with the parsed result, onFailed with the server's error code and message, or onFailed
 * with a local code for a network or parse failure. AccountService declares no fields, so its
 * methods share no state of their own and each request stands alone. Every relay checks for a null
 * callback, so a null ServiceCallBack still sends the request but hears nothing back.
 */
package com.elnovik.xiugr.service;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.account.GetVipResult;
import com.elnovik.xiugr.bean.account.PictureAddResult;
import com.elnovik.xiugr.bean.account.UpdateUserInfo;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.account.UserPictureResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.JsonUtil;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关 业务逻辑处理
 */

public class AccountService extends BaseService {

    /**
     * 通知服务器,用户提交修改生日,只能提交一次的接口
     *
     * @param userId
     * @param birthday
     * @param callback
     */
    public void putAge(String userId, String birthday, final ServiceCallBack<Object> callback) {
        // The method name and both raw arguments are logged before any check, so empty or null
        // values still show up in the debug log.
        LogUtil.d("putAge");
        LogUtil.d("userId:" + userId);
        LogUtil.d("birthday:" + birthday);
        String url = Contact.ACCOUNT_AGE;
        Map<String, String> paramMap = new HashMap<String, String>();
        // Empty or null arguments are left out of the map rather than sent blank. For example,
        // userId "15" with birthday "" sends only userId=15, and the server's error code decides
        // how the missing key is treated.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        if (!TextUtils.isEmpty(birthday)) {
            paramMap.put("birthday", birthday);
        }
        // Sends the map as a PUT. The anonymous AjaxCallBack below is the only place the reply is
        // handled, and it maps each transport event onto the matching ServiceCallBack call.
        BaseDaoNet.put(url, paramMap, new AjaxCallBack<String>() {

            // Forwarded so the caller learns the request has begun. Like every relay in this
            // class, it is skipped when no callback was given.
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            // A transport failure carries no server error code, so it is reported under
            // ResponseCode.FAILED_NET. The transport's own message and exception text are passed
            // through unchanged.
            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callback != null) {
                    callback.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            // Progress values are passed on untouched, as whatever current and total BaseDaoNet
            // reports.
            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            // The reply body is logged first and parsed only when a callback exists. With a null
            // callback nothing is parsed or reported.
            @Override
            public void onSuccess(String result) {
                LogUtil.d("修改用户生日，只能修改一次接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        // The anonymous TypeReference subclass keeps the full generic type
                        // Response<Object> at runtime, which a plain class literal would lose to
                        // erasure. The result field is therefore bound as an untyped value, such
                        // as a Map for a JSON object.
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        // The server's errorCode picks the outcome. SUCCESS hands over the result
                        // payload; NOT_LOGIN_IN and every other code go to onFailed with the
                        // server's message and an empty exception text.
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(httpContentResult.getResult());
                                break;
                            // Passes the NOT_LOGIN_IN constant, which equals the code just
                            // matched, so this branch makes the same call the default branch would
                            // make.
                            case ResponseCode.NOT_LOGIN_IN:
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callback.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception thrown inside the try is caught here, whether from
                        // parsing, from the switch or from the caller's own onSuccess or onFailed.
                        // It is turned into FAILED_PARSE with a fixed message, so a caller whose
                        // onSuccess throws then also receives onFailed.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析修改用户生日，只能修改一次接口结果失败", "");
                    }
                }
            }

            // Cancellation is relayed as its own event, apart from onFailed, so the caller can
            // tell an aborted request from a failed one.
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * Fetches one user's profile with a GET and delivers it as a UserInfo bound from the reply's
     * result field.
     */
    public void getUserProfile(String userId, final ServiceCallBack<UserInfo> callback) {
        LogUtil.d("getUserProfile()");
        Map<String, String> param = new HashMap<String, String>();
        LogUtil.d("userId:" + userId);
        // Unlike putAge, userId is put in unchecked, so a null or empty id reaches BaseDaoNet as
        // given, and the server's reply decides the outcome.
        param.put("userId", userId);
        String url = Contact.GET_USER_PROFILE;
        // GET with the map as request parameters; how they are encoded into the request is left to
        // BaseDaoNet.
        BaseDaoNet.get(url, param, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callback != null) {
                    callback.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The whole reply is logged before parsing, so a failed parse can be matched
                // against the raw text in the debug log.
                LogUtil.d("获取用户个人信息接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        // The payload is bound to UserInfo through the TypeReference. A result
                        // that cannot be bound throws, and the call ends in the FAILED_PARSE
                        // branch below.
                        Response<UserInfo> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<UserInfo>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                // The bound result is passed on without a null check.
                                callback.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callback.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // The stack trace goes to the log, while the caller gets only a fixed
                        // message naming this endpoint and never the raw body.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获取用户个人信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                // Relayed only when a callback exists, like the other lifecycle events.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * Posts userId and the given url string, both unchecked, to the endpoint held in
     * Contact.postVerifyVideo.
     */
    public void postAccountVideo(String userId, String url, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postAccountVideo()");
        Map<String, String> param = new HashMap<String, String>();
        LogUtil.d("userId:" + userId);
        param.put("userId", userId);
        LogUtil.d("url " + url);
        param.put("url", url);

        // Named uRL because the parameter url already holds the value being submitted; the two
        // must not be swapped when editing.
        String uRL = Contact.postVerifyVideo;

        BaseDaoNet.post(uRL, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            // Network failures here use the ResponseCode constant, unlike the withdraw, chat price
            // and charge calls, which use a literal code.
            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("视频认证数据提交返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // Decoded like the other untyped calls. On SUCCESS the caller receives
                        // whatever JSON value the server placed in result.
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Parse errors are logged with their stack trace and reported as
                        // FAILED_PARSE with a fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析视频认证数据提交结果失败", "");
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


    /**
     * Posts a map built by the caller, unchanged, to Contact.ACCOUNT_WITHDRAW. The raw Map type
     * means keys and values are not type-checked at compile time, so the caller owns choosing what
     * the endpoint receives.
     */
    public void postAccountWithDraw(@NonNull Map param, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postAccountWithDraw()");

        String uRL = Contact.ACCOUNT_WITHDRAW;

        BaseDaoNet.post(uRL, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            // Transport failures are reported with the literal code 2009 rather than
            // ResponseCode.FAILED_NET. The second argument is the transport's exception text,
            // passed through.
            @Override
            public void onFailed(String errMsg, String strMsg) {
                if (callBack != null) {
                    callBack.onFailed(2009, errMsg, strMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("提现数据提交返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        // The switch compares against literals. Code 0 leads to onSuccess, 1001
                        // leads to onFailed with 1001, and every other code goes through with the
                        // server's message.
                        switch (httpContentResult.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // Parse errors are reported with the literal code 2008 and a fixed message
                        // instead of ResponseCode.FAILED_PARSE.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析提现数据提交结果失败", "");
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


    /**
     * 更新用户信息
     *
     * @param param
     * @param callBack
     */
    public void putAccountUpdate(Map<String, String> param, final ServiceCallBack<UpdateUserInfo> callBack) {
        // Sends the caller's map by PUT to Contact.ACCOUNT_UPDATE without any checks, so empty or
        // null values reach BaseDaoNet as given.
        LogUtil.d("putAccountUpdate()");

        String url = Contact.ACCOUNT_UPDATE;

        BaseDaoNet.put(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                // Transport failures map to ResponseCode.FAILED_NET, so callers can tell them from
                // server-side codes.
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("更新用户信息返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // The TypeReference names UpdateUserInfo here, so SUCCESS delivers a typed
                        // object rather than the untyped value most other update calls return.
                        Response<UpdateUserInfo> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<UpdateUserInfo>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A reply that cannot be bound to UpdateUserInfo ends here as
                        // FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析更新用户信息结果失败", "");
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


    /**
     * 添加照片
     *
     * @param userId
     * @param imageBase64
     * @param callBack
     */
    public void postAccountPictureAdd(String userId, String imageBase64, final ServiceCallBack<PictureAddResult> callBack) {
        LogUtil.d("putAccountPictureAdd()");
        // userId and the picture text from imageBase64 go into the map unchecked, so null or empty
        // values are still sent.
        Map<String, String> param = new HashMap<String, String>();
        LogUtil.d("userId:" + userId);
        param.put("userId", userId);
        // The whole picture string is written to the debug log, so the log line grows with the
        // image size.
        LogUtil.d("picture " + imageBase64);
        param.put("picture", imageBase64);

        String url = Contact.ACCOUNT_PICTURE_ADD;

        // Sent as a POST, since the picture travels in the request body parameters.
        BaseDaoNet.post(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("添加照片返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // The result is bound to PictureAddResult, the only typed result among the
                        // picture calls; update and delete return an untyped value.
                        Response<PictureAddResult> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<PictureAddResult>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Failure to bind PictureAddResult is reported as FAILED_PARSE with a
                        // fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析添加照片结果失败", "");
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


    /**
     * PUTs the caller's map to Contact.ACCOUNT_UPDATE_USERCHATPRICE. Like postAccountWithDraw, it
     * uses literal codes: 2009 for transport failure, 0 and 1001 in the switch, and 2008 for parse
     * failure.
     */
    public void putUserChatPrice(Map<String, String> param, final ServiceCallBack<Object> callBack) {
        LogUtil.d("putUserChatPrice()");

        String uRL = Contact.ACCOUNT_UPDATE_USERCHATPRICE;

        BaseDaoNet.put(uRL, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String strMsg) {
                if (callBack != null) {
                    // The literal 2009 is passed where most methods here pass
                    // ResponseCode.FAILED_NET.
                    callBack.onFailed(2009, errMsg, strMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("更新用户聊天价格返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        // Code 0 gives onSuccess with the untyped result, and 1001 is passed on as
                        // 1001. Any other code is passed on with the server's message.
                        switch (httpContentResult.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failure uses the literal 2008 with a fixed message.
                        callBack.onFailed(2008, "解析更新用户聊天价格结果失败", "");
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

    /**
     * 修改照片信息
     *
     * @param userId
     * @param imageBase64
     * @param pictureId
     * @param callBack
     */
    public void putAccountPictureUpdate(String userId, String imageBase64, String pictureId, final ServiceCallBack<Object> callBack) {
        // The three arguments are logged before they are checked, so even a rejected call leaves a
        // trace.
        LogUtil.d("userId:" + userId);
        LogUtil.d("pictureId:" + pictureId);
        LogUtil.d("picture:" + imageBase64);

        Map<String, String> param = new HashMap<String, String>();

        // All three values are required. If any is null or empty, the method returns without
        // sending anything and without calling the callback at all, so the caller gets neither
        // onStart nor onFailed. For example, pictureId "" with a valid userId and picture sends no
        // request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pictureId) || TextUtils.isEmpty(imageBase64)) {
            return;
        }
        param.put("userId", userId);
        param.put("pictureId", pictureId);
        param.put("picture", imageBase64);

        String url = Contact.ACCOUNT_PICTURE_UPDATE;

        // Sent as a PUT carrying the picture id, user id and new picture text together.
        BaseDaoNet.put(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("修改照片信息返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // Untyped Response<Object>: on SUCCESS the caller receives whatever JSON
                        // value the server put in result.
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become FAILED_PARSE with a fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析修改照片信息提交失败", "");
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


    /**
     * Deletes one picture by putting both ids in the URL path rather than sending parameters.
     */
    public void deleteAccountPicture(String userId, String pictureId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("userId:" + userId);
        LogUtil.d("pictureId:" + pictureId);
        // The path is built by plain concatenation with no separator before userId, so
        // Contact.ACCOUNT_PICTURE_DELETE must end where userId belongs. For userId "42" and
        // pictureId "7" the URL ends in 42/7. The ids are inserted as given, with no check or
        // encoding, and a null id appears as the text null.
        String url = Contact.ACCOUNT_PICTURE_DELETE + userId + "/" + pictureId;

        // A null parameter map is passed, since both ids already travel in the path.
        BaseDaoNet.delete(url, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                // Logged before the callback check, so the reply is recorded even when no callback
                // was given.
                LogUtil.d("删除照片信息返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析删除照片信息提交失败", "");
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

    /**
     * 更新用户标签
     *
     * @param interestsTag
     * @param personalityTag
     * @param callBack
     */
    public void putAccountUpdateUserTag(String interestsTag, String personalityTag, final ServiceCallBack<Object> callBack) {
        // Both tags are logged as given, including null values.
        LogUtil.d("interestsTag:" + interestsTag);
        LogUtil.d("personalityTag:" + personalityTag);
        // The generic HashMap is assigned to a raw Map, so the puts below are unchecked. Only the
        // two tag strings are sent; no userId is added here, unlike the picture calls.
        Map param = new HashMap<String, String>();
        param.put("interestsTag", interestsTag);
        param.put("personalityTag", personalityTag);

        String url = Contact.ACCOUNT_UPDATE_USER_TAG;

        // Sent as a PUT; null tag values are put into the map and passed to BaseDaoNet as they
        // are.
        BaseDaoNet.put(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("更新用户标签返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        // Same three-way outcome as the other Response-based calls, with the
                        // result left untyped.
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become FAILED_PARSE with a fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析更新用户标签提交失败", "");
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


    /**
     * Requests a payment charge and delivers token text from the reply as a String. It reads the
     * reply as a JSON tree instead of binding a Response bean.
     */
    public void postAccountCharge(String userId, int amountInt, String channel, String clientIp, final ServiceCallBack<String> callBack) {
        LogUtil.d("userId:" + userId);
        LogUtil.d("amount:" + amountInt);
        LogUtil.d("channel:" + channel);
        LogUtil.d("client_ip:" + clientIp);
        // Raw Map again; the String values below are put without compile-time type checks.
        Map param = new HashMap<String, String>();
        // Returns without a request and without calling the callback when userId, channel or
        // clientIp is null or empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(clientIp) || TextUtils.isEmpty(String.valueOf(amountInt))) {
            return;
        }

        param.put("userId", userId);
        // The amount is sent as its decimal string, so 1500 becomes "1500". The client address
        // goes under the key client_ip with an underscore, not the camel-case parameter name.
        param.put("amount", String.valueOf(amountInt));
        param.put("channel", channel);
        param.put("client_ip", clientIp);

        String url = Contact.ACCOUNT_CHARGE;

        BaseDaoNet.post(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String strMsg) {
                if (callBack != null) {
                    // Transport failures use the literal code 2009, matching the withdraw and chat
                    // price calls.
                    callBack.onFailed(2009, errMsg, strMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("用户充值,返回ping++的支付凭证返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // Parses the body into a Jackson JsonNode tree so fields can be read by
                        // name. If errorCode is missing, get returns null and the asInt call on it
                        // throws into the outer catch, which reports 2008.
                        JsonNode jsonNode = JsonUtil.json2node(result);
                        // asInt gives 0 for a JSON null or a non-numeric text value, so such an
                        // errorCode takes the case 0 branch.
                        switch (jsonNode.get("errorCode").asInt()) {
                            case 0:

                                // Starts as empty text so that onSuccess is still called, with "",
                                // when the token cannot be read.
                                String charge = "";
                                try {
                                    // toString gives the token's JSON form, not its bare text: a
                                    // string token keeps its surrounding quotes and an object
                                    // token arrives as compact JSON. A missing result or token
                                    // makes get return null, and the exception is caught just
                                    // below, leaving charge empty.
                                    charge = jsonNode.get("result").get("token").toString();
                                } catch (Exception e) {
                                    LogUtil.e("", e);
                                }
                                callBack.onSuccess(charge);
                                break;
                            case 1001:
                                // asText("") returns the message text, or "" when errorMessage is
                                // JSON null. A missing errorMessage field makes get return null
                                // and throws into the outer catch.
                                callBack.onFailed(1001, jsonNode.get("errorMessage").asText(""), "");
                                break;
                            default:
                                // errorCode is read a second time to supply the code passed on;
                                // any other code keeps its own value.
                                callBack.onFailed(jsonNode.get("errorCode").asInt(), jsonNode.get("errorMessage").asText(""), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Covers both unparseable text and a missing errorCode or errorMessage
                        // field, reported with the literal code 2008.
                        callBack.onFailed(2008, "解析用户充值,返回ping++的支付凭证提交失败", "");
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

    /**
     * POSTs the caller's map to Contact.ACCOUNT_SEX unchanged and decodes an untyped Response.
     */
    public void postSex(Map<String, String> param, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postSex");
        String url = Contact.ACCOUNT_SEX;

        BaseDaoNet.post(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    // Transport failures map to ResponseCode.FAILED_NET with the transport's
                    // messages passed through.
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("用户提交修改性别返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        Response<Object> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<Object>>() {
                        });
                        // SUCCESS delivers the untyped result; other codes reach onFailed with the
                        // server's message.
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become FAILED_PARSE with a fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析用户提交修改性别结果失败", "");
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

    public void getUserPictures(String userId, final ServiceCallBack<UserPictureResult> callBack) {
        LogUtil.d("getUserPictures()");
        Map<String, String> param = new HashMap<String, String>();
        // userId is sent twice: once as a GET parameter from this map and once inside the URL from
        // Contact.getUserPictures(userId). Both come from the same argument, so they always agree.
        param.put("userId", userId);
        LogUtil.d("userId == " + userId);
        String url = Contact.getUserPictures(userId);

        // GET with the per-user URL; neither copy of userId is checked for null or empty.
        BaseDaoNet.get(url, param, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callBack != null) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("用户个人照片接口返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        // The result is bound to UserPictureResult; a reply of another shape ends
                        // as FAILED_PARSE.
                        Response<UserPictureResult> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<UserPictureResult>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The stack trace is logged and the caller gets a fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析用户个人照片接口结果失败", "");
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

    /**
     * 获得VIP配置信息接口
     *
     * @param callback
     */
    public void getVip(final ServiceCallBack<GetVipResult> callback) {
        // Takes no caller input, so nothing is validated or logged before the request.
        String url = Contact.ACCOUNT_VIP;

        // A null parameter map is passed, as in deleteAccountPicture, since the request sends no
        // parameters.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String errMsg, String exceptionMsg) {
                if (callback != null) {
                    callback.onFailed(ResponseCode.FAILED_NET, errMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (callback != null) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d("获得VIP配置信息接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        // The result is bound to GetVipResult through the TypeReference.
                        Response<GetVipResult> httpContentResult = json2HttpContentResult(result, new TypeReference<Response<GetVipResult>>() {
                        });
                        switch (httpContentResult.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(httpContentResult.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                // NOT_LOGIN_IN is passed on under its constant, with the server's
                                // message and an empty exception text.
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, httpContentResult.getErrorMessage(), "");
                                break;
                            default:
                                callback.onFailed(httpContentResult.getErrorCode(), httpContentResult.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become FAILED_PARSE with a fixed message naming this
                        // endpoint.
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析VIP配置信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
