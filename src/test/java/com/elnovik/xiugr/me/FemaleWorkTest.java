/*
 * Robolectric test of a woman's task screen. It waits for the sign-in reward to load, signs in,
 * and checks the label, the toast and the charm now stored on the server. It then taps each task
 * entry and checks which screen it starts. opens() pops the next started intent, so each tap must
 * be checked before the next one.
 */
package com.elnovik.xiugr.me;

import android.content.Intent;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.EditDetailActivity;
import com.elnovik.xiugr.activity.FemaleWorkActivity;
import com.elnovik.xiugr.activity.InterestLabelActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.PersonalityLabelActivity;
import com.elnovik.xiugr.activity.VerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FemaleWorkTest extends AppTestCase {

    private static String opens(FemaleWorkActivity work, int task) {
        work.findViewById(task).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the screen
        // started by this click and not an earlier one.
        return shadowOf(work).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dailySignInAddsCharmAndEachTaskOpensItsScreen() {
        String me = signUp("13910100071", "me0071", WOMAN);
        FemaleWorkActivity work = Robolectric.buildActivity(FemaleWorkActivity.class).setup().get();
        TextView signIn = (TextView) work.findViewById(R.id.sign_textView);
        // The expected reward label is the add_charm string followed by the number 10, so with
        // that string as the prefix the label reads that text then "10".
        String signReward = work.getString(R.string.add_charm) + 10;
        // Signing in before the reward has loaded could give a toast without the amount, so the
        // test waits for the label first.
        waitFor(() -> text(work, R.id.add_charm5).equals(signReward));

        signIn.performClick();
        waitFor(() -> signIn.getText().toString().equals(work.getString(R.string.have_completed)));
        assertEquals(work.getString(R.string.sign_success) + signReward, lastToast());
        // The profile's charm value equals the 10 named in the reward, for a user who started with
        // none.
        assertEquals(10, (int) profile(me).getCharmValue());

        assertEquals(VerifyActivity.class.getName(), opens(work, R.id.verify_textView));
        assertEquals(EditDetailActivity.class.getName(), opens(work, R.id.addPic_textView));
        assertEquals(PersonalityLabelActivity.class.getName(), opens(work, R.id.addPersonality_textView));
        assertEquals(InterestLabelActivity.class.getName(), opens(work, R.id.addInterest_textView));
        work.findViewById(R.id.reward_textView).performClick();
        // The reward entry starts the main screen with the isFromFemaleWork extra set to true;
        // false is only the default used if the extra is absent.
        Intent main = shadowOf(work).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFromFemaleWork", false));
    }
}
