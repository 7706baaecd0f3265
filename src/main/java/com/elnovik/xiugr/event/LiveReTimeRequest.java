package com.elnovik.xiugr.event;

/**通知直播页面刷新直播时间
 */
public class LiveReTimeRequest {
}
