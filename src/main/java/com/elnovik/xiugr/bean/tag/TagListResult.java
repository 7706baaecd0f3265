/*
 * Holds the personality tags offered for one gender as plain strings, in the order the reply lists
 * them.
 */
package com.elnovik.xiugr.bean.tag;

import java.util.List;

/**
 * 某性别可选的个性标签
 */
public class TagListResult {
    private List<String> personalityTagList;

    public List<String> getPersonalityTagList() {
        return personalityTagList;
    }

    public void setPersonalityTagList(List<String> personalityTagList) {
        this.personalityTagList = personalityTagList;
    }
}
