/*
 * Robolectric tests of the two rank screens for a newly signed-up user. The woman's screen loads a
 * level table and shows her level, the charm still needed for level 2 and her current per-minute
 * price. The man's screen shows only his level and charm.
 */
package com.elnovik.xiugr.me;

import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.FemaleRankActivity;
import com.elnovik.xiugr.activity.MaleRankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RankTest extends AppTestCase {

    @Test
    public void womanSeesHerLevelTheWayUpAndTheLevelTable() {
        signUp("13910100061", "me0061", WOMAN);
        FemaleRankActivity rank = Robolectric.buildActivity(FemaleRankActivity.class).setup().get();
        ListView table = (ListView) rank.findViewById(R.id.female_levelConfig_listview);
        // The list holds a head and a foot row before the table loads, so more than two rows means
        // the levels have arrived.
        waitFor(() -> table.getAdapter().getCount() > 2);

        assertEquals(9 + 2, table.getAdapter().getCount()); // nine levels between the head and the foot
        assertEquals("我的等级：LV1", text(rank, R.id.female_level_tv));
        assertEquals("距离LV2还需100魅力值", text(rank, R.id.reach_level_tv));
        // The per-minute price at level 1 is 10 diamonds, the same ceiling that the price screen
        // offers for video.
        assertEquals(rank.getString(R.string.per_minute) + "10钻石", text(rank, R.id.current_power1));
    }

    @Test
    public void manSeesHisLevelAndCharm() {
        signUp("13910100062", "me0062", MAN);
        MaleRankActivity rank = Robolectric.buildActivity(MaleRankActivity.class).setup().get();
        waitFor(() -> ((TextView) rank.findViewById(R.id.male_level_tv)).length() > 0);

        assertEquals("我的等级：LV1", text(rank, R.id.male_level_tv));
        assertEquals("魅力值：0", text(rank, R.id.male_charm_tv));
    }
}
