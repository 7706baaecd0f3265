package com.elnovik.xiugr.event;

/**关闭 直播页面通知
 */
public class CloseLiveAnchorActivityEvent {
}
