package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Umeng share SDK's panel settings (com.umeng.socialize.bean.SocializeConfig):
 * which platforms the share panel offers. Platform handlers add theirs to the shared list when
 * they are added to the SDK; a controller's config removes the ones the app doesn't want.
 */
public class SocializeConfig {

    /** Platforms added by handlers (addToSocialSDK), in the order they were added. */
    private static final Set<SHARE_MEDIA> addedPlatforms =
            Collections.synchronizedSet(new LinkedHashSet<SHARE_MEDIA>());

    private final Set<SHARE_MEDIA> removedPlatforms = new LinkedHashSet<SHARE_MEDIA>();

    public static void addPlatform(SHARE_MEDIA platform) {
        addedPlatforms.add(platform);
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        Collections.addAll(removedPlatforms, platforms);
    }

    /**
     * The platforms the panel offers: the added ones, less the removed ones.
     */
    public List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> platforms;
        synchronized (addedPlatforms) {
            platforms = new ArrayList<SHARE_MEDIA>(addedPlatforms);
        }
        platforms.removeAll(removedPlatforms);
        return platforms;
    }
}
