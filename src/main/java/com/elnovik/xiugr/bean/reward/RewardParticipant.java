package com.elnovik.xiugr.bean.reward;

import com.elnovik.xiugr.bean.account.UserInfo;

/**
 * 悬赏的一个参与者（用户），与 account.UserInfo 同形
 */
public class RewardParticipant extends UserInfo {
}
