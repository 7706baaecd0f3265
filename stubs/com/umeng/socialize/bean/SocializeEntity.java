package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's entity (com.umeng.socialize.bean.SocializeEntity): what a
 * share was made under (the controller's descriptor) and the text that was shared. The share
 * stand-in passes one to the post listener.
 */
public class SocializeEntity {

    public final String mDescriptor;
    private final String shareContent;

    public SocializeEntity(String descriptor, String shareContent) {
        this.mDescriptor = descriptor;
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }
}
