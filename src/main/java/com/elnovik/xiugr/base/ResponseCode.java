/*
 * Integer result codes where 0 means success; as int constants they differ in type from the string
 * SUCCESS_CODE in Constant.
 */
package com.elnovik.xiugr.base;

public class ResponseCode {

    public static final int FAILED_PARSE = 2008;

    public static final int FAILED_NET = 2009;

    public static final int SUCCESS = 0;

    public static final int NOT_LOGIN_IN = 1001;

    public static final int PHONE_HAS_REGISTERED = 1003;

    public static final int PHONE_NOT_REGISTERED = 1022;

    public static final int FEMALE_UNVERIFIED_CODE = 2;

    public static final int FEMALE_VERIFIING = 3;
}
