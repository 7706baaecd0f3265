/*
 * Signs in as one user and reports another through ReportOtherActivity, whose intent names the
 * report type and the target. After ticking a reason and submitting, it waits for the screen to
 * finish and checks the newest report stored by the server.
 */
package com.elnovik.xiugr.home;

import android.content.Intent;
import android.widget.CheckBox;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ReportOtherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportTest extends HomeTestCase {

    @Test
    public void reportOfAUserReachesTheServer() {
        String her = signUp("13708000101", "Reported", 2);
        String me = signUp("13708000102", "Reporter", 1);
        signIn("13708000102");
        // Counting first lets the check expect exactly one new report, whatever the server already
        // holds.
        int before = server.reports().size();

        Intent intent = new Intent(app(), ReportOtherActivity.class)
                .putExtra("bugType", "4").putExtra("resourceId", her);
        ReportOtherActivity report = Robolectric.buildActivity(ReportOtherActivity.class, intent).setup().get();
        // Ticking ads and then sex leaves only the second box checked, so a single reason is sent.
        report.findViewById(R.id.tip_ads_checkbox).performClick();
        report.findViewById(R.id.tip_sex_checkbox).performClick();
        assertFalse(((CheckBox) report.findViewById(R.id.tip_ads_checkbox)).isChecked());
        assertTrue(((CheckBox) report.findViewById(R.id.tip_sex_checkbox)).isChecked());
        report.findViewById(R.id.tip_other_submit).performClick();

        waitFor(report::isFinishing);
        assertEquals("举报成功", lastToast());
        List<Map<String, String>> reports = server.reports();
        assertEquals(before + 1, reports.size());
        Map<String, String> sent = reports.get(reports.size() - 1);
        assertEquals("4", sent.get("bugType"));
        assertEquals(her, sent.get("resourceId"));
        // The reason travels as text, the one asserted here for the sex box, not as a view id.
        assertEquals("色情低俗", sent.get("bugDesc"));
        // The reporter is the signed-in user, not an extra of the intent.
        assertEquals(me, sent.get("reporter"));
    }
}
