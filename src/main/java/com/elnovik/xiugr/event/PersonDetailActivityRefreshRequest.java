package com.elnovik.xiugr.event;

/**个人详情页面刷新请求
 */
public class PersonDetailActivityRefreshRequest {
}
