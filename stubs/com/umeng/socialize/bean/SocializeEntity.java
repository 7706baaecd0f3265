package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's entity (com.umeng.socialize.bean.SocializeEntity): what a
 * share was made under. The share stand-in passes one to the post listener, which doesn't read it.
 */
public class SocializeEntity {
}
