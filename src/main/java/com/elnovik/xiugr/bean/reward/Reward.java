/*
 * Groups one reward with the user who posted it and its participants. It is Serializable so the
 * whole item can travel in an intent. Java serialization of it succeeds only if UserInfo and
 * RewardParticipant are serializable too.
 */
package com.elnovik.xiugr.bean.reward;

import com.elnovik.xiugr.bean.account.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 一条悬赏：悬赏本身、发布人和参与者
 */
public class Reward implements Serializable {
    private InnerReward reward;
    private UserInfo userInfo;  // 发布人
    /**
     * Each participant is a RewardParticipant, which has the same fields as account UserInfo.
     */
    private List<RewardParticipant> rewardParticipants;  // 参与者

    public InnerReward getReward() {
        return reward;
    }

    public void setReward(InnerReward reward) {
        this.reward = reward;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<RewardParticipant> getRewardParticipants() {
        return rewardParticipants;
    }

    public void setRewardParticipants(List<RewardParticipant> rewardParticipants) {
        this.rewardParticipants = rewardParticipants;
    }
}
