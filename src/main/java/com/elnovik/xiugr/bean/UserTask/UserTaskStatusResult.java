/*
 * Pairs the per-task boolean flags of UserDailyTaskDTO with the per-task charm and gold values of
 * UserTaskPriceResultMap; the two objects use the same task names, and either one is null until
 * its setter is called.
 */
package com.elnovik.xiugr.bean.UserTask;

public class UserTaskStatusResult {
    private UserDailyTaskDTO userDailyTaskDTO;

    /**
     *  用户任务做完获得的奖励数，包括金币数和魅力值
     */
    private UserTaskPriceResultMap userTaskPriceResultMap;

    public void setUserDailyTaskDTO(UserDailyTaskDTO userDailyTaskDTO) {
        this.userDailyTaskDTO = userDailyTaskDTO;
    }

    public UserDailyTaskDTO getUserDailyTaskDTO() {
        return userDailyTaskDTO;
    }

    public void setUserTaskPriceResultMap(UserTaskPriceResultMap userTaskPriceResultMap) {
        this.userTaskPriceResultMap = userTaskPriceResultMap;
    }

    public UserTaskPriceResultMap getUserTaskPriceResultMap() {
        return userTaskPriceResultMap;
    }

}
