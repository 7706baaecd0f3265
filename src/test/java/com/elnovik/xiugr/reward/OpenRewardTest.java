/*
 * Drives the reward-publishing screen end to end against the test server: it sets the diamond
 * amount and the participant count through the number dialog, picks women to mention from the chat
 * list, and submits. clickForDialog retries each amount or count tap until a dialog appears, and
 * enter fills that dialog in and confirms it. Other cases cover a balance too low to set or pay an
 * amount, and a failed profile request that leaves submit doing nothing. Balances and rewards are
 * read back from the server to show what was charged and published.
 */
package com.elnovik.xiugr.reward;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.AtSomeOneULikeActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.OpenRewardActivity;
import com.elnovik.xiugr.activity.RechargeActivity;
import com.elnovik.xiugr.bean.reward.InnerReward;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.bean.userresource.RedBagOrderResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.OpenRewardDialog;

import net.lorleto.dialog.theme1.AlertDialogTheme1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenRewardTest extends RewardTestCase {

    /** Clicks until the profile has arrived and the click opens a dialog; returns that dialog. */
    static Dialog clickForDialog(Activity activity, int id) {
        // The new dialog is found by identity against the one shown before the first click, so any
        // dialog opened later counts, even one of the same type.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            activity.findViewById(id).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void enter(Dialog dialog, String number) {
        ((EditText) dialog.findViewById(R.id.view_open_reward_dialog_input)).setText(number);
        dialog.findViewById(R.id.view_open_reward_dialog_confirm).performClick();
    }

    /** A chat message from someone to me, so that my chat list holds a conversation with them. */
    static void chatFrom(String from, String to) {
        // Sent through sendMessageFromServer with `from` as the sender and the receipt set to
        // `to`.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("你好"));
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessageFromServer(from, message);
    }

    @Test
    public void publishesARewardMentioningTheWomenPicked() {
        String ann = signUp("13911000031", "安安", 2);
        String bea = signUp("13911000032", "贝贝", 2);
        String carl = signUp("13911000033", "卡尔", 1);
        String dan = signUp("13911000034", "丹", 1);
        // 300 covers the 20 of the red bag order and the 100 reward; the final balance check
        // expects 300 - 20 - 100 = 180.
        server.credit(dan, 300);
        // Ann through a red bag order (the server's chat list), Bea and Carl through chats
        Map<String, String> order = new HashMap<>();
        order.put("fromUserId", dan);
        order.put("toUserId", ann);
        order.put("amount", "20");
        order.put("orderType", "1");
        order.put("content", "红包");
        // The order is posted through the service and awaited, so Ann is already on the server's
        // chat list when the screen loads.
        await((ServiceCallBack<RedBagOrderResult> cb) -> new RedBagOrdersService().postCreateRedBagOrder(order, cb));
        chatFrom(bea, dan);
        // Carl is signed up with 1, not 2 like Ann and Bea, and the mention list below must leave
        // him out: three contacts, two rows.
        chatFrom(carl, dan);

        OpenRewardActivity open = Robolectric.buildActivity(OpenRewardActivity.class).setup().get();
        Dialog amount = clickForDialog(open, R.id.activity_openreward_diamond);
        // With enough diamonds the amount tap opens the number dialog, unlike the recharge alert
        // in the low-balance case.
        assertTrue(amount instanceof OpenRewardDialog);
        enter(amount, "100");
        assertEquals("100钻", text(open, R.id.activity_openreward_diamond_tv));
        enter(clickForDialog(open, R.id.activity_openreward_stuff), "5");
        assertEquals("5人", text(open, R.id.activity_openreward_stuff_tv));
        // 5 people need 80 diamonds: a lower amount is refused
        enter(clickForDialog(open, R.id.activity_openreward_diamond), "50");
        assertEquals("5人至少需要设置80个钻石", lastToast());
        assertEquals("100钻", text(open, R.id.activity_openreward_diamond_tv));
        ((EditText) open.findViewById(R.id.activity_openreward_description)).setText("唱首歌");
        ((CheckBox) open.findViewById(R.id.activity_openreward_checkbox)).setChecked(true);

        // @: the women of the chat list
        open.findViewById(R.id.activity_openreward_at_btn).performClick();
        // The at button starts the picker for a result. The test builds the picker from that same
        // intent and feeds its result back by hand with receiveResult, because Robolectric does
        // not run that round trip.
        ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
        AtSomeOneULikeActivity at = Robolectric.buildActivity(AtSomeOneULikeActivity.class, pick.intent).setup().get();
        final ListView women = at.findViewById(R.id.activity_atsomeoneulike_list);
        waitFor(() -> women.getAdapter().getCount() == 2);
        // Rows 0 and 1 are both picked, and the back button then sets the picker's result that
        // carries them.
        women.performItemClick(null, 0, 0);
        women.performItemClick(null, 1, 1);
        at.findViewById(R.id.activity_atsomeoneulike_back).performClick();
        shadowOf(open).receiveResult(pick.intent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        String mentioned = text(open, R.id.activity_openreward_at_content);
        assertTrue(mentioned, mentioned.contains("安安") && mentioned.contains("贝贝") && !mentioned.contains("卡尔"));

        open.findViewById(R.id.activity_openreward_submit).performClick();
        // Waiting on isFinishing puts the reads below after the publish.
        waitFor(open::isFinishing);
        InnerReward published = myLatestReward().getReward();
        assertEquals("唱首歌", published.getDesc());
        assertEquals(100, published.getAmount());
        assertEquals(5, published.getParticipantsLimit());
        // The checkbox was checked, and the published reward comes back with isVisiable false.
        assertEquals(false, published.getIsVisiable());
        assertEquals(300 - 20 - 100, diamonds(dan));
    }

    @Test
    public void tooFewDiamondsOfferARechargeAndPublishNothing() {
        // Eli starts with 40, which is too little to set an amount, so the first screen offers a
        // recharge instead. Another 40 later makes 80: enough to enter 100 in the dialog, but not
        // to pay it on submit.
        String eli = signUp("13911000041", "伊莱", 1);
        server.credit(eli, 40);
        // below the least reward: the amount can't be set
        OpenRewardActivity poor = Robolectric.buildActivity(OpenRewardActivity.class).setup().get();
        Dialog offer = clickForDialog(poor, R.id.activity_openreward_diamond);
        assertTrue(offer instanceof AlertDialogTheme1);
        offer.findViewById(R.id.dilaog_positive_button).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());

        // 80 diamonds: an amount of 100 is taken by the dialog but refused on submit
        server.credit(eli, 40);
        OpenRewardActivity open = Robolectric.buildActivity(OpenRewardActivity.class).setup().get();
        enter(clickForDialog(open, R.id.activity_openreward_diamond), "100");
        ((EditText) open.findViewById(R.id.activity_openreward_description)).setText("唱首歌");
        // The refusal alert is expected right after the click with no wait, so comparing the
        // latest dialog before and after is enough.
        Dialog before = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.activity_openreward_submit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != before && refused instanceof AlertDialogTheme1);
        assertTrue(((TextView) refused.findViewById(R.id.dialog_tv_message)).getText().toString().contains("80"));
        assertEquals(false, open.isFinishing());
        // Reads the user's own first page straight from the server. An empty page means nothing
        // was published, and a balance still at 80 means nothing was charged.
        PageBean<Reward> page = new PageBean<>(20, (list, t) -> -1);
        await((ServiceCallBack<RewardResult> cb) -> new RewardService().firstPage(page, 1, PreferenceHelper.getUserId(app()), cb));
        assertEquals(0, page.size());
        assertEquals(80, diamonds(eli));
    }

    @Test
    public void submitWithoutTheProfileDoesNothing() {
        signUp("13911000051", "菲菲", 1);
        // signed in on another phone meanwhile: this one's profile request fails
        serverLogin("13911000051");
        OpenRewardActivity open = Robolectric.buildActivity(OpenRewardActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(open).getComponent().getClassName());
        ((EditText) open.findViewById(R.id.activity_openreward_description)).setText("唱首歌");
        // Even with a description entered, submit does not finish the screen when the profile
        // never arrived.
        open.findViewById(R.id.activity_openreward_submit).performClick();
        assertEquals(false, open.isFinishing());
    }
}
