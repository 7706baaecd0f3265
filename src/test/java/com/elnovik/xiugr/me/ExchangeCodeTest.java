/*
 * Robolectric tests of redeeming an exchange code. submit() opens the screen, types the code and
 * presses submit. A valid code comes from the test server's invite code for another user;
 * redeeming it finishes the screen and records the inviter. An unknown code leaves the screen
 * open, shows an error toast and records no inviter.
 */
package com.elnovik.xiugr.me;

import android.widget.EditText;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ExchangeCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ExchangeCodeTest extends AppTestCase {

    private static ExchangeCodeActivity submit(String code) {
        ExchangeCodeActivity exchange = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.exchange_code_edittext)).setText(code);
        exchange.findViewById(R.id.exchange_code_submit).performClick();
        return exchange;
    }

    @Test
    public void anotherUsersCodeIsUsed() {
        String friend = signUp("13910100051", "me0051", WOMAN);
        String me = signUp("13910100052", "me0052", MAN);

        // The code belongs to the first user, and the check below expects the second user to be
        // recorded as invited by the first.
        ExchangeCodeActivity exchange = submit(server.inviteCode(friend));

        waitFor(exchange::isFinishing);
        assertEquals("操作成功，请等待后台确认！", lastToast());
        assertEquals(friend, server.invitedBy(me));
    }

    @Test
    public void unknownCodeIsRefused() {
        String me = signUp("13910100053", "me0053", MAN);

        ExchangeCodeActivity exchange = submit("XG2016");

        // A refused code does not finish the screen, so the test waits on the toast instead.
        waitFor(() -> lastToast() != null);
        assertEquals("兑换码无效", lastToast());
        assertFalse(exchange.isFinishing());
        assertNull(server.invitedBy(me));
    }
}
