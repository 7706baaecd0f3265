/*
 * Shows short Toast messages for failures, error fields read from JSON responses and network
 * errors; every method is deprecated.
 */
package com.elnovik.xiugr.helpers;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastMessage {

    @Deprecated
    public static void ToastFailureMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Deprecated
    public static void ToastErrorMsg(Context context, JSONObject response, String responseKey) throws JSONException {
        // getString throws JSONException when responseKey is absent, so no toast appears in that
        // case.
        String msg = response.getString(responseKey);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //当遇到网络错误时显示提示
    @Deprecated
    public static void ToastNetError(Context context, String errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

}
