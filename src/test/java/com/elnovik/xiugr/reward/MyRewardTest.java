/*
 * Checks that the my-rewards screen lists only the signed-in user's rewards, newest first, and
 * that tapping a row starts the detail screen with that reward in the "REWARD" extra. Another
 * user's reward is published first, so a list that ignored the owner would show three rows instead
 * of two.
 */
package com.elnovik.xiugr.reward;

import android.content.Intent;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MyRewardActivity;
import com.elnovik.xiugr.activity.RewardDetailActivity;
import com.elnovik.xiugr.bean.reward.Reward;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyRewardTest extends RewardTestCase {

    @Test
    public void listsOnlyTheSignedInUsersRewards() {
        String other = signUp("13911000021", "别人", 1);
        server.credit(other, 50);
        publish("别人的悬赏", 50, 3);
        // Signing up here makes this user the signed-in one, so the next two publishes belong to
        // them; 200 covers 50 + 100.
        String me = signUp("13911000022", "自己", 1);
        server.credit(me, 200);
        publish("我的第一个", 50, 3);
        publish("我的第二个", 100, 6);

        MyRewardActivity mine = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        final ListView list = mine.findViewById(R.id.activity_myreward_lv);
        waitFor(() -> rewards(list).getCount() == 2);
        // The newest reward comes first, so the second one, published last, is row 0.
        assertEquals("我的第二个", rowText(list, 0, R.id.reward_list_item_content_tv));
        assertEquals("钻石奖励  100", rowText(list, 0, R.id.reward_list_item_diamong_amount_tv));
        assertEquals("我的第一个", rowText(list, 1, R.id.reward_list_item_content_tv));

        rewards(list).getView(1, null, list).findViewById(R.id.include_reward_list_item_ll).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("我的第一个", ((Reward) detail.getSerializableExtra("REWARD")).getReward().getDesc());
    }
}
