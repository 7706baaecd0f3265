/*
 * Robolectric tests of the two tag screens. The personality test takes the first tag offered by
 * the grid, selects it and saves it, and the stored list must hold just that tag. The interest
 * test first stores a personality tag through the account service. It then adds a custom interest
 * through the input dialog and saves. Both lists are checked, so saving interests must leave the
 * personality tags as they were.
 */
package com.elnovik.xiugr.me;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.InterestLabelActivity;
import com.elnovik.xiugr.activity.PersonalityLabelActivity;
import com.elnovik.xiugr.service.AccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class LabelTest extends AppTestCase {

    @Test
    public void personalityTagChosenAndSaved() {
        String me = signUp("13910100021", "me0021", MAN);
        PersonalityLabelActivity label = Robolectric.buildActivity(PersonalityLabelActivity.class).setup().get();
        GridView grid = (GridView) label.findViewById(R.id.personality_label_gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // The first item's text is captured before clicking so the assert does not depend on which
        // tags the server offers.
        String first = (String) grid.getAdapter().getItem(0);

        // The click is sent with no view, position 0 and id 0, which the grid's item listener
        // receives just as it would a real tap on the first cell.
        grid.performItemClick(null, 0, 0);
        label.findViewById(R.id.personality_label_save).performClick();

        waitFor(label::isFinishing);
        assertEquals(Collections.singletonList(first), profile(me).getPersonalityTagList());
    }

    @Test
    public void interestTagAddedAndSavedBesideThePersonalityTags() {
        String me = signUp("13910100022", "me0022", WOMAN);
        // Stores a personality tag before the screen opens; null is passed as the first argument,
        // so only the personality tag is set here.
        await(cb -> new AccountService().putAccountUpdateUserTag(null, "温柔", cb));
        InterestLabelActivity label = Robolectric.buildActivity(InterestLabelActivity.class).setup().get();
        ListView list = (ListView) label.findViewById(R.id.interest_label_listview);

        label.findViewById(R.id.interest_label_definedlabel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.view_xiugr_dialog_input)).setText("爬山");
        dialog.findViewById(R.id.view_xiugr_dialog_positive).performClick();
        // The count is checked with no waiting, so the custom tag is added to the list locally the
        // moment the dialog is confirmed.
        assertEquals(1, list.getAdapter().getCount());
        label.findViewById(R.id.interest_label_save).performClick();

        waitFor(label::isFinishing);
        assertEquals(Arrays.asList("爬山"), profile(me).getInterestsTagList());
        assertEquals(Arrays.asList("温柔"), profile(me).getPersonalityTagList());
    }
}
