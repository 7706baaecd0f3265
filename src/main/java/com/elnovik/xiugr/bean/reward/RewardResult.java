package com.elnovik.xiugr.bean.reward;

import java.util.List;

/**
 * 悬赏列表（外层 Response 的 result 里再包一层 result）
 */
public class RewardResult {
    /**
     * Reached as response.getResult().getResult(). The inner list holds the rewards.
     */
    private List<Reward> result;

    public List<Reward> getResult() {
        return result;
    }

    public void setResult(List<Reward> result) {
        this.result = result;
    }
}
