/*
 * Diamond withdrawal bounds; neither field is final, so code can reassign them.
 */
package com.elnovik.xiugr.base;

public class WithdrawConstant {
    /**
     * 最少提现钻石数
     */
    public static int MIN_DIAMOND_COUNT = 100;

    /**
     * 最大提现钻石数
     */
    public static int MAX_DIAMOND_COUNT = 10000000;

}
