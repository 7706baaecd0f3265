/*
 * Validates mobile-number strings against one precompiled, shared pattern.
 */
package com.elnovik.xiugr.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNum(String num) {
        // Null returns false instead of throwing.
        return num != null && MOBILE.matcher(num).matches();
    }
}
