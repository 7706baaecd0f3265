/*
 * Returns the distribution channel from ChannelUtils, falling back to a fixed default name when
 * that is null or empty, and logs the result.
 */
package com.elnovik.xiugr.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.elnovik.xiugr.utils.ChannelUtils;
import com.elnovik.xiugr.utils.LogUtil;

public class ChannelHelper {

    public static String getChannel(Context context){
    	String channel = ChannelUtils.getChannel(context);
    	if(TextUtils.isEmpty(channel)){
    		channel = "elnovik";
    	}
    	LogUtil.d("当前的渠道是 == " + channel);
    	return channel;
    }
}
