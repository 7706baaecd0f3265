/*
 * Robolectric test of a woman's price screen at level 1. Each price row opens a popup list, which
 * popupList() finds as the application's latest popup window. Choosing the highest text-chat price
 * fills all four duration fields from that one choice. The test then chooses the video price and
 * submits, and checks the values saved on the server.
 */
package com.elnovik.xiugr.me;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.PriceActivity;
import com.elnovik.xiugr.bean.account.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PriceTest extends AppTestCase {

    /** The list of the popup window shown last (PricePickPopWin). */
    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.view_price_pick_popwin_list);
    }

    @Test
    public void chatPricesChosenUpToTheLevelCeilingAndSet() {
        String me = signUp("13910100031", "me0031", WOMAN);
        PriceActivity price = Robolectric.buildActivity(PriceActivity.class).setup().get();
        waitFor(() -> price.findViewById(R.id.my_price_layout_thirtyminute) != null);

        // level 1: text chat up to 20 diamonds per 30 minutes, video up to 10 per minute
        price.findViewById(R.id.my_price_layout_oneweek).performClick();
        ListView choices = popupList();
        // Three choices at level 1, with the highest one, 20 per thirty minutes, at index 2.
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals("20钻石/" + price.getString(R.string.thirty_minute), choices.getAdapter().getItem(2));
        // One choice sets all four fields: 20 for thirty minutes, 30 for an hour, 100 for a day
        // and 200 for a week.
        choices.performItemClick(null, 2, 2);
        assertEquals("20", text(price, R.id.my_price_layout_thirtyminute));
        assertEquals("30", text(price, R.id.my_price_layout_onehour));
        assertEquals("100", text(price, R.id.my_price_layout_oneday));
        assertEquals("200", text(price, R.id.my_price_layout_oneweek));

        price.findViewById(R.id.my_price_layout_price).performClick();
        choices = popupList();
        // The video price offers two choices at level 1, and index 1 gives 10, the ceiling named
        // in the comment above.
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        assertEquals("10", text(price, R.id.my_price_layout_price));

        price.findViewById(R.id.my_price_layout_submit).performClick();
        waitFor(price::isFinishing);
        UserInfo saved = profile(me);
        assertEquals(10, (int) saved.getVideoPricePerMinute());
        assertEquals(20, (int) saved.getUserChatPrice().getThirtyMinutesChatPrice());
        assertEquals(200, (int) saved.getUserChatPrice().getOneWeekChatPrice());
    }
}
