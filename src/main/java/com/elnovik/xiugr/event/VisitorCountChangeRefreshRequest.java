package com.elnovik.xiugr.event;

/** 添加访客成功通知
 */
public class VisitorCountChangeRefreshRequest {
}
