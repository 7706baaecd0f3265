/*
 * Follows one reward through its life: a man publishes it, a woman opens it from the reward tab
 * and answers with a recorded video, and the publisher then picks her answer as the best. Recorder
 * results are fed back with receiveResult. The waits poll both the detail screen and the reward
 * list built earlier, which updates without being reopened. Balances show the reward's 80 diamonds
 * moving from him to her.
 */
package com.elnovik.xiugr.reward;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.RewardDetailActivity;
import com.elnovik.xiugr.activity.VideoRecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardDetailTest extends RewardTestCase {

    static RewardDetailActivity openDetail(Intent intent) {
        return Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
    }

    static ListView answers(Activity detail) {
        return detail.findViewById(R.id.activity_rewarddetail_lv);
    }

    @Test
    public void aWomanAnswersWithAVideoAndThePublisherPicksItAsBest() throws Exception {
        String man = signUp("13911000011", "出题男", 1);
        // He is credited 100 and offers 80, which leaves him 20 once the best answer is paid.
        server.credit(man, 100);
        publish("跳个舞", 80, 3);

        // she opens it from the list, records and answers
        String woman = signUp("13911000012", "应答女", 2);
        final ListView list = rewardTab();
        waitFor(() -> rewards(list).getCount() > 0);
        rewards(list).getView(0, null, list).findViewById(R.id.include_reward_list_item_ll).performClick();
        RewardDetailActivity detail = openDetail(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        assertEquals("跳个舞", text(detail, R.id.reward_list_item_content_tv));
        View join = detail.findViewById(R.id.activity_rewarddetail_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        ShadowActivity.IntentForResult record = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(VideoRecorderActivity.class.getName(), record.intent.getComponent().getClassName());
        // recordedFile writes a recording at this path, and the result carries the path and the
        // duration "6", as the recorder's result does.
        String video = new File(detail.getCacheDir(), "answer.mp4").getPath();
        recordedFile(video, 6);
        shadowOf(detail).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", video).putExtra("dur", "6"));
        // Her answer appears at adapter position 1 once it has been posted, and the join button is
        // hidden afterwards.
        waitFor(() -> answers(detail).getAdapter().getCount() == 2);
        assertEquals(View.GONE, join.getVisibility());
        // the open list hears of the answer
        waitFor(() -> rowText(list, 0, R.id.reward_list_item_status_tv).equals(" 已参加"));
        assertEquals("1/3", rowText(list, 0, R.id.reward_list_item_joined_amount_tv));

        // the publisher picks her answer as the best: she gets the diamonds, the reward ends
        signIn("13911000011");
        final ListView menList = rewardTab();
        waitFor(() -> rewards(menList).getCount() > 0);
        // The detail is opened with the reward as the server returns it to the publisher, put in
        // the same "REWARD" extra that the list uses.
        RewardDetailActivity mine = openDetail(new Intent(app(), RewardDetailActivity.class).putExtra("REWARD", myLatestReward()));
        waitFor(() -> answers(mine).getAdapter().getCount() == 2);
        View answer = answers(mine).getAdapter().getView(1, null, answers(mine));
        assertEquals("应答女", text(answer, R.id.reward_detail_video_list_item_user_nickname_tv));
        answer.findViewById(R.id.reward_detail_video_list_item_user_best_iv).performClick();
        waitFor(() -> rowText(menList, 0, R.id.reward_list_item_status_tv).equals(" 已结束"));
        assertEquals(80, diamonds(woman));
        assertEquals(20, diamonds(man));
        waitFor(() -> text(mine, R.id.reward_list_item_status_tv).equals(" 已结束"));
        View best = answers(mine).getAdapter().getView(1, null, answers(mine)).findViewById(R.id.reward_detail_video_list_item_user_best_iv);
        assertEquals(View.VISIBLE, best.getVisibility());
        // After the reward has ended, the best mark stays visible but has no click listener, so no
        // second best can be picked.
        assertEquals(false, best.hasOnClickListeners());
    }
}
