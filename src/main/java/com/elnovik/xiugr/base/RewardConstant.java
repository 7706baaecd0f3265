/*
 * Bounds for rewards and answers: two text-length caps and two per-reward minimums, all plain int
 * limits.
 */
package com.elnovik.xiugr.base;

public class RewardConstant {

    /**
     * 最大回答描述字数
     */
    public static final int MAX_DESCRIPTION_WORDS_COUNT_FOR_ANSWER = 200;

    /**
     * 最大悬赏描述字数
     */
    public static final int MAX_DESCRIPTION_WORDS_COUNT_FOR_REWARD = 300;

    /**
     * 最少每个悬赏钻石数
     */
    public static final int MIN_DIAMOND_COUNT_PER_REWARD = 50;

    /**
     * 最少每个悬赏的物品数
     */
    public static final int MIN_STUFF_COUNT_PER_REWARD = 3;
}
