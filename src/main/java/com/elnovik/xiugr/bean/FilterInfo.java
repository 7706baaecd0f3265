/*
 * Carries filter settings for a list query: a gender, a vip level ordering, a query type, and a
 * page index and page size. The static constants hold the key names and the allowed values for
 * these fields, but no setter checks its argument against them.
 */
package com.elnovik.xiugr.bean;

public class FilterInfo {
    public static String GENDER = "gender";
    public static String VIPLEVEL = "vipLevel";
    public static String QUERYTYPE = "queryType";

    public static String GENDER_NONE = "none";
    public static String GENDER_MALE = "male";
    public static String GENDER_FEMALE = "female";

    public static String VIPLEVEL_NONE = "none";
    public static String VIPLEVEL_ASC = "asc";
    public static String VIPLEVEL_DESC = "desc";

    /**
     * QUERYTYPE_NONE equals 0, the value an unset int field holds, so a new FilterInfo already
     * reads as no query type, while gender and vipLevel start as null rather than "none".
     */
    public static int QUERYTYPE_NONE = 0;
    public static int QUERYTYPE_RICH = 1;
    public static int QUERYTYPE_AUTH = 2;

    private String gender;
    private int pageIndex;
    private int pageSize;
    private String vipLevel;
    private int queryType;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
