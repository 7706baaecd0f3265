/*
 * Prepares another user through AccountService, with two pictures, tags and chat prices. It then
 * signs in as a second user and opens PersonDetailActivity on her id. The screen is read back for
 * her nickname, picture grid, tag chips and price text. Each click is checked by popping the next
 * started intent: a picture opens PictureDetailActivity, the video button PersonVideoListActivity
 * and the message button ChatActivity.
 */
package com.elnovik.xiugr.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.activity.PersonDetailActivity;
import com.elnovik.xiugr.activity.PersonVideoListActivity;
import com.elnovik.xiugr.activity.PictureDetailActivity;
import com.elnovik.xiugr.bean.account.PictureAddResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.views.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonDetailTest extends HomeTestCase {

    @Test
    public void anotherUsersProfileShowsHerPicturesTagsAndPricesAndOpensAChat() {
        // The tag and price calls below take no user id, yet their results show on her profile, so
        // they must run before the second user signs up.
        String her = signUp("13708000501", "Profiled", 2);
        AppTestCase.<PictureAddResult>await(cb -> new AccountService().postAccountPictureAdd(her, "http://img-cdn.example/p1.jpg", cb));
        AppTestCase.<PictureAddResult>await(cb -> new AccountService().postAccountPictureAdd(her, "http://img-cdn.example/p2.jpg", cb));
        await(cb -> new AccountService().putAccountUpdateUserTag("唱歌,旅行,美食", "温柔,可爱", cb));
        // The 5 under price comes back as the per-minute video rate, and the 20 under
        // thirtyMinutesChatPrice as the 30-minute chat rate, in the price text checked below.
        Map<String, String> prices = new HashMap<>();
        prices.put("thirtyMinutesChatPrice", "20");
        prices.put("price", "5");
        await(cb -> new AccountService().putUserChatPrice(prices, cb));
        signUp("13708000502", "Looker", 1);
        signIn("13708000502");
        // The viewer's own label is set first so the later check can show that loading her profile
        // leaves it at 阳光.
        PreferenceHelper.setPersonalityLabel(app(), "阳光");

        Intent intent = new Intent(app(), PersonDetailActivity.class).putExtra("userId", her);
        PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class, intent).setup().get();
        GridView pictures = (GridView) profile.findViewById(R.id.person_center_gridview);
        // Three grid items are the two pictures added above plus one more at index 0, the URL
        // built from her phone number that is asserted next. The wait covers the asynchronous
        // load.
        waitFor(() -> pictures.getAdapter().getCount() == 3);
        assertEquals("Profiled", text(profile, R.id.person_center_nickname));
        assertEquals("http://img-cdn.example/13708000501.jpg", pictures.getAdapter().getItem(0));
        FlowLayout personality = (FlowLayout) profile.findViewById(R.id.person_center_flow_personality);
        FlowLayout interests = (FlowLayout) profile.findViewById(R.id.person_center_flow_interests);
        // Chips come from splitting the comma lists. 温柔,可爱 gives 2 personality chips in the order
        // sent, and 唱歌,旅行,美食 gives 3 interest chips.
        assertEquals(2, personality.getChildCount());
        assertEquals("温柔", ((TextView) personality.getChildAt(0)).getText().toString());
        assertEquals(3, interests.getChildCount());
        assertEquals("视频聊天: 5钻/分钟\n普通聊天: 20钻/30分钟",
                text(profile, R.id.person_center_price_tv));
        // Her tags are not taken for the viewer's own.
        assertEquals("阳光", PreferenceHelper.getPersonalityLabel(app()));

        // A picture opens full screen at that picture.
        pictures.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // activity launched after it.
        Intent picture = shadowOf(profile).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, picture).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.picture_detail_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The clicked grid position 1 becomes pager item 1 of 3; the grid has no header, so
        // positions map one to one.
        assertEquals(1, pager.getCurrentItem());

        profile.findViewById(R.id.person_center_video).performClick();
        Intent videos = shadowOf(profile).getNextStartedActivity();
        assertEquals(PersonVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(her, videos.getStringExtra("userId"));

        profile.findViewById(R.id.person_center_sendmsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(her, chat.getStringExtra("userId"));
        // The message button stays on screen when the profile is someone else's.
        assertTrue(profile.findViewById(R.id.person_center_sendmsg).isShown());
    }
}
