/*
 * Robolectric tests of the wallet, recharge and withdraw screens, each for a user credited 500
 * diamonds on the test server. The wallet test checks the balance, its converted amount and the
 * screens it starts. The recharge test rejects bad amounts and then starts a payment for 60. It
 * hands the payment's result back by hand and checks that the failure keeps the balance. The
 * withdraw tests fill the form through fill(), which submits on each call. One checks that a valid
 * withdrawal takes the diamonds, and the other that each invalid field is refused with its own
 * toast.
 */
package com.elnovik.xiugr.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MyWalletActivity;
import com.elnovik.xiugr.activity.RechargeActivity;
import com.elnovik.xiugr.activity.WithdrawActivity;
import com.elnovik.xiugr.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsTheBalanceAndOpensRechargeAndWithdraw() {
        String me = signUp("13910100041", "me0041", WOMAN);
        // Credited before the wallet opens, so the first balance it loads is 500.
        server.credit(me, 500);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView diamonds = (TextView) wallet.findViewById(R.id.wallet_layout_diamond_count);
        waitFor(() -> diamonds.getText().toString().equals("500"));
        // 500 diamonds show as 50 here, a ratio of 10 to 1.
        assertEquals("50", text(wallet, R.id.wallet_layout_currency_count));

        wallet.findViewById(R.id.wallet_layout_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.wallet_layout_withdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeAnswersUnpaidAndTheBalanceStays() {
        String me = signUp("13910100042", "me0042", MAN);
        server.credit(me, 500);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // An empty amount is refused with a toast and nothing is started.
        recharge.findViewById(R.id.wallet_recharge_submit).performClick();
        assertEquals("请输入有效金额", lastToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        ((EditText) recharge.findViewById(R.id.wallet_recharge_num)).setText("99999999999");
        recharge.findViewById(R.id.wallet_recharge_submit).performClick();
        assertEquals("请输入有效金额", lastToast());
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_loading).getVisibility());

        ((EditText) recharge.findViewById(R.id.wallet_recharge_num)).setText("60");
        recharge.findViewById(R.id.wallet_recharge_submit).performClick();
        // The payment screen is started for a result after the server answers, so the test waits
        // for the intent to appear.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The charge passed to the payment screen carries "paid":false, so the payment cannot
        // succeed.
        assertTrue(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"paid\":false"));

        // Built from the same intent, the payment screen finishes during setup and sets its result
        // code and result data.
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
        assertTrue(payment.isFinishing());
        // The two activities were built separately, so the payment screen's result is delivered to
        // the recharge screen by hand.
        shadowOf(recharge).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        assertEquals("充值失败！", lastToast());
        assertFalse(recharge.isFinishing());
        // A failed payment leaves the credited 500 unchanged.
        assertEquals(500, (int) profile(me).getGoldNum());
    }

    private static WithdrawActivity openWithdraw() {
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Waits until the private field mUserInfo is set by reflection, so the balance is known
        // before any submit; renaming that field breaks this.
        waitFor(() -> ReflectionHelpers.getField(withdraw, "mUserInfo") != null);
        return withdraw;
    }

    /**
     * The payment account is fixed, and every call presses submit, so each fill is one attempt.
     */
    private static void fill(WithdrawActivity withdraw, String name, String amount, String mobile) {
        ((EditText) withdraw.findViewById(R.id.withdraw_real_name)).setText(name);
        ((EditText) withdraw.findViewById(R.id.withdraw_diamond_num)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.withdraw_pay_id)).setText("alipay@example.com");
        ((EditText) withdraw.findViewById(R.id.withdraw_tel_num)).setText(mobile);
        withdraw.findViewById(R.id.withdraw_bt_submit).performClick();
    }

    @Test
    public void withdrawSentTakesTheDiamonds() {
        String me = signUp("13910100043", "me0043", WOMAN);
        server.credit(me, 500);
        WithdrawActivity withdraw = openWithdraw();
        fill(withdraw, "Li Na", "200", "13912345678");

        waitFor(withdraw::isFinishing);
        assertEquals(withdraw.getString(R.string.operation_success), lastToast());
        // 500 credited minus 200 withdrawn leaves 300.
        assertEquals(300, (int) profile(me).getGoldNum());
    }

    @Test
    public void withdrawRefusedOutOfRangeOverTheBalanceOrWithABadMobile() {
        String me = signUp("13910100044", "me0044", WOMAN);
        server.credit(me, 500);
        WithdrawActivity withdraw = openWithdraw();

        fill(withdraw, "", "200", "13912345678");
        assertEquals(withdraw.getString(R.string.apply_message_complete), lastToast());
        // 99 is one below the minimum of 100.
        fill(withdraw, "Li Na", "99", "13912345678");
        assertEquals("钻石数不能小于100颗或大于100万颗~", lastToast());
        // 501 is one over the 500 balance, which stays within the 100 to one million range.
        fill(withdraw, "Li Na", "501", "13912345678");
        assertEquals(withdraw.getString(R.string.withdraw_over_limit), lastToast());
        // The amount is valid here, so only the mobile number, which starts with 2, can be
        // refused.
        fill(withdraw, "Li Na", "500", "23912345678");
        assertEquals(withdraw.getString(R.string.illegal_phone_number), lastToast());

        assertFalse(withdraw.isFinishing());
        assertEquals(500, (int) profile(me).getGoldNum());
    }
}
