/*
 * Robolectric test of the feedback screen. It fills in the advice and contact fields and submits
 * them, then reads the newest report held by the test server. It checks that the report has type
 * "0", that the description and contact are joined into one field, and that the current user is
 * recorded as the reporter.
 */
package com.elnovik.xiugr.me;

import android.widget.EditText;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.AdviceSubmitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class AdviceTest extends AppTestCase {

    @Test
    public void feedbackSentAsAReportOfTypeZero() {
        String me = signUp("13910100081", "me0081", MAN);
        AdviceSubmitActivity advice = Robolectric.buildActivity(AdviceSubmitActivity.class).setup().get();
        // A dialog appears as soon as the screen is set up, and its OK button is pressed before
        // the form is touched.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_feedback_dialog_ok).performClick();

        ((EditText) advice.findViewById(R.id.advice_edittext)).setText("The video list is slow");
        ((EditText) advice.findViewById(R.id.advice_contact_msg)).setText("qq 12345");
        advice.findViewById(R.id.helpadvice_submit).performClick();

        waitFor(advice::isFinishing);
        assertEquals("我们已收到您的反馈", lastToast());
        List<Map<String, String>> reports = server.reports();
        // The newest entry is the one this test sent, since the server's list may already hold
        // reports from earlier submissions.
        Map<String, String> sent = reports.get(reports.size() - 1);
        assertEquals("0", sent.get("bugType"));
        // The contact text is appended straight after the advice with a label in between, so a
        // change to that label or separator changes this expected value.
        assertEquals("The video list is slow联系方式:qq 12345", sent.get("bugDesc"));
        assertEquals(me, sent.get("reporter"));
    }
}
