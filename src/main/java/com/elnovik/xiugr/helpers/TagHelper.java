/*
 * Converts tag lists to and from one comma-separated string, and checks whether a tag is already
 * in a list.
 */
package com.elnovik.xiugr.helpers;

import android.support.annotation.Nullable;

import com.elnovik.xiugr.utils.LogUtil;

import java.util.List;

//标签转换相关工具类
public class TagHelper {
    public static final String COMMA = ",";

    /**
     * Uses an exact, case-sensitive match. A null list gives false, and a null element throws.
     */
    public static Boolean checkIfTagAlreadyExist(@Nullable List<String> tagValues, String chosedTag) {
        if (tagValues != null) {
            for (int j = 0; j < tagValues.size(); j++) {
                if (tagValues.get(j).equals(chosedTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins with no trailing comma, e.g. ["a","b"] gives "a,b"; a null list gives "".
     */
    public static String tags2Str(List<String> tags) {
        String result = "";
        if (tags != null) {
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < tags.size(); i++) {
                    sb.append(tags.get(i));
                    if (i != tags.size() - 1) {
                        sb.append(COMMA);
                    }
                }

            } catch (Exception e) {
                LogUtil.e("标签转化异常", e);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Inverse of tags2Str, but a tag that contains a comma comes back split in two, and null data
     * throws.
     */
    public static String[] str2Tags(String data) {
        return data.split(COMMA);
    }
}
