package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's media type (com.umeng.socialize.media.UMediaObject):
 * anything a share controller can take as share media.
 */
public interface UMediaObject {
}
