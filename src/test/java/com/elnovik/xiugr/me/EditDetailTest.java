/*
 * Robolectric tests of the profile edit screen, each against a freshly signed-up user. Every test
 * opens the screen through open(), which waits until the profile has loaded. It then acts through
 * the views and checks the server's copy through profile() or pictures(). The screen's own picture
 * list is read through a private field, while the stored list comes from the account service, so
 * both sides of an upload or delete are compared. The tests also cover saving the nickname and
 * signature, saving a woman's avatar, and a birthday that can be changed only once.
 */
package com.elnovik.xiugr.me;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.EditDetailActivity;
import com.elnovik.xiugr.bean.account.UserPicture;
import com.elnovik.xiugr.bean.account.UserPictureResult;
import com.elnovik.xiugr.service.AccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditDetailTest extends AppTestCase {

    /**
     * The birthday text is filled only once the profile has arrived, so waiting for it keeps
     * clicks from reaching a half-populated form.
     */
    private static EditDetailActivity open() {
        EditDetailActivity edit = Robolectric.buildActivity(EditDetailActivity.class).setup().get();
        waitFor(() -> edit.findViewById(R.id.edit_birthday_textview) != null
                && ((TextView) edit.findViewById(R.id.edit_birthday_textview)).length() > 0);
        return edit;
    }

    private static List<UserPicture> pictures(String userId) {
        // Goes to the service directly rather than to the screen, so the stored pictures are
        // checked independently of what the screen shows.
        UserPictureResult result = await(cb -> new AccountService().getUserPictures(userId, cb));
        return result.getUserPictureResults();
    }

    private static int shownPictures(EditDetailActivity edit) {
        // Reads the private field pictureData by reflection, so renaming or retyping that field
        // breaks these tests.
        return ReflectionHelpers.<List<?>>getField(edit, "pictureData").size();
    }

    @Test
    public void nicknameAndSignatureSaved() {
        String me = signUp("13910100011", "me0011", MAN);
        EditDetailActivity edit = open();
        assertEquals("me0011", text(edit, R.id.edit_nickname_textview));

        edit.findViewById(R.id.edit_nickname_layout).performClick();
        ((EditText) edit.findViewById(R.id.edit_nickname_edittext)).setText("New Name");
        edit.findViewById(R.id.edit_sign_layout).performClick();
        ((EditText) edit.findViewById(R.id.edit_sign_edittext)).setText("hello there");
        edit.findViewById(R.id.userinfo_edit_submit).performClick();

        waitFor(edit::isFinishing);
        assertEquals("保存成功!", lastToast());
        assertEquals("New Name", profile(me).getNickName());
        assertEquals("hello there", profile(me).getSignature());
    }

    @Test
    public void pictureAddedReplacedAndDeleted() {
        String me = signUp("13910100012", "me0012", MAN);
        EditDetailActivity edit = open();

        pickPicture(edit, R.id.user_headimg1, Color.RED);
        // Waiting on the screen's list rather than the server ensures the upload's answer has been
        // handled before the stored list is read.
        waitFor(() -> shownPictures(edit) == 1);
        UserPicture added = pictures(me).get(0);

        pickPicture(edit, R.id.user_headimg1, Color.BLUE);
        // Replacing the picture in the same slot changes its URL but not its id, which the next
        // asserts check: one picture whose id matches the first upload.
        waitFor(() -> !pictures(me).get(0).getUrl().equals(added.getUrl()));
        assertEquals("上传成功!", lastToast());
        assertEquals(1, pictures(me).size());
        assertEquals(added.getId(), pictures(me).get(0).getId());

        edit.findViewById(R.id.user_headimg1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photodelete_button).performClick();
        // Both conditions are awaited together because the list may empty before the success toast
        // is shown.
        waitFor(() -> shownPictures(edit) == 0 && "删除成功!".equals(lastToast()));
        assertEquals(0, pictures(me).size());
    }

    @Test
    public void womansAvatarPassesTheFaceCheckAndIsSaved() {
        String me = signUp("13910100013", "me0013", WOMAN);
        String before = profile(me).getPhotoUrl();
        EditDetailActivity edit = open();

        pickPicture(edit, R.id.user_main_headimg, Color.GREEN);

        // For a woman the avatar goes through the face check, and the screen finishes only after
        // the new photo URL has been saved.
        waitFor(edit::isFinishing);
        assertNotEquals(before, profile(me).getPhotoUrl());
    }

    @Test
    public void birthdayChangesOnlyOnce() {
        String me = signUp("13910100014", "me0014", MAN);
        EditDetailActivity edit = open();
        edit.findViewById(R.id.edit_birthday_layout).performClick();
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick(); // confirm today's date
        String picked = text(edit, R.id.edit_birthday_textview);
        // The date is read from the screen and then awaited on the server, so the test does not
        // depend on what today's date is.
        waitFor(() -> picked.equals(profile(me).getBirthday()));

        // A second screen loads the profile with the age-modified flag already set, so tapping the
        // birthday only shows a toast.
        EditDetailActivity again = open();
        again.findViewById(R.id.edit_birthday_layout).performClick();
        assertEquals(again.getString(R.string.birthday_has_been_modified), lastToast());
        assertTrue(profile(me).getIsAgeModified());
    }
}
