/*
 * A message holding one public reward id field that callers assign directly.
 */
package com.elnovik.xiugr.event;

/** 修改打赏视频发布状态
 */
public class RewardAddVideoModification {
    public String rewardId;
}
