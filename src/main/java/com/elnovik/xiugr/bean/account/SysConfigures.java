package com.elnovik.xiugr.bean.account;

/**
 * 系统配置项（GET /account/vip 的一项），调用方不读取其内容
 */
public class SysConfigures {
}
