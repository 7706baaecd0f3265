/*
 * Sends six account requests (forgot password, verification code, password login, third-party
 * login, profile update, register-and-login) through BaseDaoNet. Each method takes or builds a
 * parameter map, picks an endpoint URL from Contact, and passes an anonymous AjaxCallBack that
 * forwards start, progress and cancel events to the caller's ServiceCallBack. When a reply string
 * arrives, onSuccess parses it with the inherited json2HttpContentResult into a Response typed for
 * that endpoint, then routes on its error code. A SUCCESS code hands over the payload, and every
 * other code becomes onFailed with the server's code and message. The class declares no fields, so
 * calls share no state here.
 */
package com.elnovik.xiugr.service;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public method sends one request and relays its lifecycle to a ServiceCallBack. Every relay
 * checks the callback for null, so passing null sends the request but reports nothing. Transport
 * failures arrive as code 2009 with the network message and exception message. Unparseable
 * replies arrive as code 2008 with a fixed message and an empty exception message.
 */
public class UserResourceService extends BaseService {


    /**
     * 忘记密码接口
     */
    public void postForgetPassword(Map<String, String> params, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postForgetPassword()");
        // The URL comes from a Contact constant; this method adds nothing to it.
        String url = Contact.USER_FORGET_PASSWORD;

        // params goes to the network layer exactly as the caller passed it: no keys are added and
        // nothing is validated, so the caller must supply whatever the endpoint expects.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (callBack != null) {
                    // The transport's message pair is passed through unchanged, tagged with
                    // FAILED_NET, so a caller can tell a network failure from a code the server
                    // reported.
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                // The raw reply is logged before the null check, so it is written even when no
                // callback listens.
                LogUtil.d("忘记密码接口返回的字符串:" + t);
                if (callBack == null) {
                    return;
                }
                try {
                    // The anonymous TypeReference subclass keeps the generic argument
                    // Response<Object> at runtime, so the parser can build the typed wrapper
                    // rather than a raw one.
                    final Response<Object> result = json2HttpContentResult(t,
                            new TypeReference<Response<Object>>() {
                            });
                    // For example, a reply whose code equals SUCCESS yields
                    // onSuccess(result.getResult()), while a reply with any other code, listed
                    // below or not, yields onFailed(code, server message, "").
                    switch (result.getErrorCode()) {
                        case ResponseCode.SUCCESS:
                            // onSuccess runs inside the try, so an exception thrown by the
                            // caller's own handler is caught below and also reported as a parse
                            // failure, after onSuccess has already been entered.
                            callBack.onSuccess(result.getResult());
                            break;
                        case ResponseCode.NOT_LOGIN_IN:
                            // The NOT_LOGIN_IN case passes the same code, the server's message and
                            // an empty exception text, just as the default branch does for
                            // unlisted codes.
                            callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                            break;
                        default:
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                    }

                } catch (Exception e) {
                    // Both parse errors and exceptions from the dispatch above land here; the
                    // exception detail goes only to the log, and the callback gets FAILED_PARSE
                    // with a fixed text.
                    LogUtil.e(e.getMessage(), e);
                    //失败回调
                    callBack.onFailed(ResponseCode.FAILED_PARSE, "解析忘记密码接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                // A cancel is only relayed; no parse or failure callback follows from this
                // handler.
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }

    /**
     * 获取验证码接口
     */
    public void postUserGetVerifyCode(String userName, int type, final ServiceCallBack<Object> callBack) {
        // The URL is taken before validation, but nothing is sent until the check below passes.
        String url = Contact.USER_GET_VERIFY_CODE;
        LogUtil.d("userName:" + userName);
        LogUtil.d("type:" + type);
        // The map is created before the check, so an early return simply discards it.
        Map<String, String> params = new HashMap<String, String>();
        // When userName is null or empty, the method returns before posting, so the callback
        // receives no event at all: no onStart and no onFailed.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(String.valueOf(type))){
            return ;
        }
        params.put("userName", userName);
        // type travels as its decimal string; for example, 1 becomes "1".
        params.put("type", String.valueOf(type));
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onFailed(String strMsg, String exceptionMsg) {
                        if (callBack != null) {
                            // Transport errors carry FAILED_NET here as in the other requests,
                            // regardless of the type value sent.
                            callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                        LogUtil.d("获取验证码接口返回的字符串:" + t);
                        if (callBack == null) {
                            return;
                        }
                        try {
                            // The payload is left as Object, so the caller gets whatever the
                            // parser produced for the result field and must cast it.
                            final Response<Object> result = json2HttpContentResult(t,
                                    new TypeReference<Response<Object>>() {
                                    });
                            switch (result.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    callBack.onSuccess(result.getResult());
                                    break;
                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                    break;
                                // PHONE_HAS_REGISTERED appears only in this endpoint's switch;
                                // like the other non-success codes, it reaches onFailed with its
                                // own code and the server's message.
                                case ResponseCode.PHONE_HAS_REGISTERED:
                                    callBack.onFailed(ResponseCode.PHONE_HAS_REGISTERED, result.getErrorMessage(), "");
                                    break;
                                default:
                                    callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            }

                        } catch (Exception e) {
                            // The log gets the exception; the callback sees only FAILED_PARSE and
                            // a fixed message with an empty exception text.
                            LogUtil.e(e.getMessage(), e);
                            //失败回调
                            callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取验证码接口结果失败", "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            // Cancel relays directly, with no code attached.
                            callBack.onCancel();
                        }
                    }
                }

        );
    }

    /**
     * 用户登陆接口
     *
     * @param userName 用户名
     * @param pwd      密码
     */
    public void postLoginAccount(String userName, String pwd, final ServiceCallBack<UserInfo> callBack) {
        LogUtil.d("postLoginAccount()");
        // Unlike the map-taking methods, this one builds its own two-key map from the arguments.
        String url = Contact.USER_LOGIN_ACCOUNT;
        Map<String, String> params = new HashMap<String, String>();
        // Neither userName nor pwd is checked for null or empty here, unlike in
        // postUserGetVerifyCode, so the request is always sent.
        params.put("userName", userName);
        // Only userName is logged; pwd goes into the map without being logged.
        LogUtil.d("userName == " + userName);
        params.put("pwd", pwd);
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (callBack != null) {
                    // The network failure is tagged FAILED_NET even though the login has no server
                    // verdict yet.
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                // The whole reply, including any user data it carries, is logged before the
                // callback check.
                LogUtil.d("登录接口返回的字符串:" + t);
                if (callBack == null) {
                    return;
                }
                try {
                    // The payload is bound to UserInfo, so the caller's onSuccess receives
                    // result.getResult() already typed, with no cast needed.
                    final Response<UserInfo> result = json2HttpContentResult(t,
                            new TypeReference<Response<UserInfo>>() {
                            });
                    switch (result.getErrorCode()) {
                        case ResponseCode.SUCCESS:
                            // A SUCCESS reply hands over the UserInfo as parsed; this class keeps
                            // nothing from it.
                            callBack.onSuccess(result.getResult());
                            break;
                        case ResponseCode.NOT_LOGIN_IN:
                            callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                            break;
                        // PHONE_NOT_REGISTERED is listed only for password login, and it is
                        // relayed with its own code and the server's message.
                        case ResponseCode.PHONE_NOT_REGISTERED:
                            callBack.onFailed(ResponseCode.PHONE_NOT_REGISTERED, result.getErrorMessage(), "");
                            break;
                        default:
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                    }

                } catch (Exception e) {
                    // Deserialization errors for UserInfo, and exceptions from the caller's
                    // handlers, are all turned into FAILED_PARSE here.
                    LogUtil.e(e.getMessage(), e);
                    //失败回调
                    callBack.onFailed(ResponseCode.FAILED_PARSE, "解析登录接口结果失败", "");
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
     * 第三方登陆接口
     */
    public void postLoginAccountThirdParty(Map<String, String> params, final ServiceCallBack<UserInfo> callBack) {
        LogUtil.d("postLoginAccountThirdParty()");
        String url = Contact.USER_LOGIN_ACCOUNT_THIRD_PARTY;
        // The caller's map is posted as given; this method neither logs nor checks its contents.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                LogUtil.d("第三方登陆接口返回的字符串:" + t);
                if (callBack == null) {
                    return;
                }
                try {
                    // Like password login, the result is typed as UserInfo, so both login paths
                    // deliver the same payload type.
                    final Response<UserInfo> result = json2HttpContentResult(t,
                            new TypeReference<Response<UserInfo>>() {
                            });
                    switch (result.getErrorCode()) {
                        case ResponseCode.SUCCESS:
                            callBack.onSuccess(result.getResult());
                            break;
                        case ResponseCode.NOT_LOGIN_IN:
                            callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                            break;
                        default:
                            // Any non-success code falls through to onFailed with the server's
                            // code and message.
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                    }

                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    //失败回调
                    callBack.onFailed(ResponseCode.FAILED_PARSE, "解析第三方登陆接口结果失败", "");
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
     * 修改用户信息接口
     */
    public void putUserInfo(Map<String, String> params, final ServiceCallBack<Object> callBack) {
        LogUtil.d("putUserInfo()");
        String url = Contact.ACCOUNT_USERINFO;
        // The whole map is logged, values included.
        LogUtil.d("map == " + params);
        // This request goes out with BaseDaoNet.put rather than post; reply handling matches the
        // other Object-typed requests.
        BaseDaoNet.put(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                // The log label here differs from the method's own log line above, but both refer
                // to this same request.
                LogUtil.d("三方注册修改用户信息:" + t);
                if (callBack == null) {
                    return;
                }
                try {
                    final Response<Object> result = json2HttpContentResult(t,
                            new TypeReference<Response<Object>>() {
                            });
                    switch (result.getErrorCode()) {
                        case ResponseCode.SUCCESS:
                            // The payload is left untyped as Object, so any cast is the caller's
                            // responsibility.
                            callBack.onSuccess(result.getResult());
                            break;
                        case ResponseCode.NOT_LOGIN_IN:
                            callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                            break;
                        default:
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                    }

                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                    //失败回调
                    callBack.onFailed(ResponseCode.FAILED_PARSE, "解析三方注册修改用户信息接口结果失败", "");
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
     * 新注册并登录接口
     */
    public void postUserRegisterAndLoginNewV2(Map<String, String> params, final ServiceCallBack<UserInfo> callBack) {
        LogUtil.d("postUserRegisterAndLoginNewV2()");
        // Register-and-login posts the caller's map unchanged and, like the login requests,
        // expects a UserInfo payload.
        String url = Contact.USER_REGISTER_AND_LOGIN_NEWV2;
        // As in putUserInfo, the full parameter map is logged.
        LogUtil.d("map == " + params);
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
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
                LogUtil.d("新注册并登录返回的字符串:" + t);
                if (callBack == null) {
                    return;
                }
                try {
                    // The reply is parsed into Response<UserInfo>, so a successful registration
                    // delivers the same type as a login.
                    final Response<UserInfo> result = json2HttpContentResult(t,
                            new TypeReference<Response<UserInfo>>() {
                            });
                    switch (result.getErrorCode()) {
                        case ResponseCode.SUCCESS:
                            callBack.onSuccess(result.getResult());
                            break;
                        case ResponseCode.NOT_LOGIN_IN:
                            callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                            break;
                        default:
                            callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                    }

                } catch (Exception e) {
                    // A reply that cannot be read as Response<UserInfo> ends here as FAILED_PARSE
                    // with a fixed message.
                    LogUtil.e(e.getMessage(), e);
                    //失败回调
                    callBack.onFailed(ResponseCode.FAILED_PARSE, "解析新注册并登录接口结果失败", "");
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // The cancel is forwarded as is, and no result follows it.
                    callBack.onCancel();
                }
            }
        });
    }


}
