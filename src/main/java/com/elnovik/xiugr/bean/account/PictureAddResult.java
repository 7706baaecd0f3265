package com.elnovik.xiugr.bean.account;

/**
 * 添加相册图片的返回，调用方不读取其内容
 */
public class PictureAddResult {
}
