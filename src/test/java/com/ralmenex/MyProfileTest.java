/*
 * Drives MyProfile's edit form. A valid edit passes through MyProfile2 to the service and comes
 * back into a fresh MyProfile, and bad fields stop the update with errors. A picture picked from
 * the gallery is sent to the service as the encoded text MyProfile holds.
 */
package com.ralmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyProfileTest extends AppTestBase {

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        MyProfile profile = start(MyProfile.class);
        assertEquals("Asha Patel", text(profile, R.id.tv_fullname));
        click(profile, R.id.btn_edit_profile);
        assertEquals("Surat", text(profile, R.id.edit_city));
        type(profile, R.id.edit_fullname, "Asha Mehta");
        type(profile, R.id.edit_city, "Ahmedabad");
        click(profile, R.id.btn_update_profile);

        // Background work runs inline and next() idles, so when it returns MyProfile2 has already
        // saved, shown its Toast and asked for MyProfile.
        Activity saving = next(profile);
        assertTrue(saving instanceof MyProfile2);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Mehta", session.get_full_name());
        // The service's record of the member changed, not just the Session.
        assertEquals("Ahmedabad", service.members.get(MEMBER).get("City"));
        // Picks up the MyProfile intent that MyProfile2 started with CLEAR_TOP, which shows the
        // saved values.
        Activity shown = next(saving);
        assertTrue(shown instanceof MyProfile);
        assertEquals("Asha Mehta", text(shown, R.id.tv_fullname));
        assertEquals("Ahmedabad", text(shown, R.id.tv_city));
    }

    @Test
    public void invalidFieldsRefuseTheUpdate() throws Exception {
        MyProfile profile = start(MyProfile.class);
        click(profile, R.id.btn_edit_profile);
        // A two-letter name and a five-digit pin code each fail their own check, while the
        // untouched city gets no error.
        type(profile, R.id.edit_fullname, "Al");
        type(profile, R.id.edit_pin, "39500");
        click(profile, R.id.btn_update_profile);
        assertEquals("Enter Valid Name", error(profile, R.id.edit_fullname));
        assertEquals("Enter Valid Pin Code", error(profile, R.id.edit_pin));
        assertNull(error(profile, R.id.edit_city));
        // No screen is started, so nothing is sent.
        assertNull(next(profile));
    }

    @Test
    public void pictureFromTheGalleryReachesUpdateProfile() throws Exception {
        MyProfile profile = start(MyProfile.class);
        click(profile, R.id.btn_edit_profile);
        click(profile, R.id.img_profile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog asks the system to pick an image.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is enough for the content resolver to return a decodable image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Hands the picked URI back as the pick's result, as the gallery would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        click(profile, R.id.btn_update_profile);
        next(profile);
        // UpdateProfile sends the picture as V7, which the service stores under Picture.
        assertEquals(profile.encodedImage, service.members.get(MEMBER).get("Picture"));
        assertFalse(profile.encodedImage.isEmpty());
    }
}
