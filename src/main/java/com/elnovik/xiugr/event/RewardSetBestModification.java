/*
 * A message holding one public reward id field that callers assign directly.
 */
package com.elnovik.xiugr.event;

/**修改打赏最佳视频
 */
public class RewardSetBestModification {
    public String rewardId;
}
