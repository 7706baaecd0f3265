/*
 * Checks that games picked on the interest-game screen, which is reached from the profile editor,
 * are saved to the server and show as chosen when the screen is opened again. InterestGameActivity
 * keeps its list in the static listdata. The test empties it before each opening so the screen
 * loads the list again instead of reusing what an earlier opening left.
 */
package com.elnovik.xiugr.chat;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.EditDetailActivity;
import com.elnovik.xiugr.activity.InterestGameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InterestGameTest extends ChatTestCase {

    @Test
    public void chosenGamesAreSavedWithTheProfile() {
        String lea = signUp("13913000011", "Lea", 2);
        signIn("13913000011");
        InterestGameActivity.listdata = new ArrayList<>();
        EditDetailActivity edit = Robolectric.buildActivity(EditDetailActivity.class).setup().get();
        edit.findViewById(R.id.edit_interest_game).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        InterestGameActivity games = Robolectric.buildActivity(InterestGameActivity.class, intent).setup().get();
        GridView grid = games.findViewById(R.id.gamelist_gridview);
        waitFor(() -> grid.getAdapter() != null);
        // The server offers six games; tapping position 2 picks the third one, which the server
        // stores as "3,".
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        games.findViewById(R.id.interest_game_submit).performClick();
        waitFor(games::isFinishing);
        assertEquals("3,", server.gameList(lea));

        // after a fresh start (no cached list) the saved games show as chosen
        InterestGameActivity.listdata = new ArrayList<>();
        EditDetailActivity again = Robolectric.buildActivity(EditDetailActivity.class).setup().get();
        // A filled birthday field shows the profile has loaded before the game screen is reopened
        // from it.
        waitFor(() -> ((TextView) again.findViewById(R.id.edit_birthday_textview)).length() > 0);
        again.findViewById(R.id.edit_interest_game).performClick();
        InterestGameActivity reopened = Robolectric.buildActivity(InterestGameActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        waitFor(() -> ((GridView) reopened.findViewById(R.id.gamelist_gridview)).getAdapter() != null);
        // Each entry keeps its state under the choosestate key as "yes" or "no"; only the saved
        // position 2 is "yes".
        assertEquals("yes", InterestGameActivity.listdata.get(2).get("choosestate"));
        assertEquals("no", InterestGameActivity.listdata.get(1).get("choosestate"));
    }
}
