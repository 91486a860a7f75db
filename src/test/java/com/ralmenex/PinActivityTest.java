/*
 * Covers login PIN entry, Home's four buttons and their up navigation, the double back press on
 * TransferCoins, and the two buttons of the no-network dialog.
 */
package com.ralmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class PinActivityTest extends AppTestBase {

    @Test
    public void loginPinOpensHome() throws Exception {
        PinActivity pin = start(PinActivity.class);
        // "123" is too short, and "4321" is long enough but differs from the login PIN 1234, so
        // neither opens a screen.
        type(pin, R.id.input_pin, "123");
        click(pin, R.id.btn_submit_pin);
        assertEquals("Invalid PIN", error(pin, R.id.input_pin));
        type(pin, R.id.input_pin, "4321");
        click(pin, R.id.btn_submit_pin);
        assertEquals("Wrong PIN", error(pin, R.id.input_pin));
        assertNull(next(pin));

        type(pin, R.id.input_pin, "1234");
        click(pin, R.id.btn_submit_pin);
        // A correct PIN is kept in Constant.login_pin, then Home opens and the PIN screen
        // finishes.
        assertEquals("1234", Constant.login_pin);
        assertTrue(next(pin) instanceof Home);
        assertTrue(pin.isFinishing());
    }

    @Test
    public void homeOpensEachScreenAndUpLeadsBackHome() throws Exception {
        Constant.login_pin = "1234";
        Home home = start(Home.class);
        int[] buttons = {R.id.btn_transfer_coins, R.id.btn_exchange_coins, R.id.btn_exchange_history, R.id.btn_my_profile};
        Class<?>[] screens = {TransferCoins.class, ExchangeCoins.class, ExchangeHistory.class, MyProfile.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Activity screen = next(home);
            assertEquals(screens[i], screen.getClass());
            // Each screen's up target, which NavUtils reads from its declared parent activity, is
            // Home.
            assertEquals(Home.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTransferForHome() throws Exception {
        TransferCoins transfer = start(TransferCoins.class);
        // Zero makes the first press below count as a first press, which only warns with a Toast.
        TransferCoins.back = 0;
        transfer.onBackPressed();
        assertEquals("Press once again to abort this transaction.", ShadowToast.getTextOfLatestToast());
        // Moves the recorded press 2.5 s into the past, outside the two-second window, so the next
        // press only warns again.
        TransferCoins.back -= 2500;
        transfer.onBackPressed();
        assertNull(next(transfer));
        // This press follows the previous one at once, so TransferCoins leaves for Home.
        transfer.onBackPressed();
        assertTrue(next(transfer) instanceof Home);
    }

    @Test
    public void noNetworkShowsDialogWhoseRetryRestartsAndCloseLeaves() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MyProfile opens its dialog on start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyProfile profile = start(MyProfile.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No internet connection..!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the screen and starts MyProfile again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(profile.isFinishing());
        assertEquals(MyProfile.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        ExchangeHistory history = start(ExchangeHistory.class);
        Dialog closing = ShadowDialog.getLatestDialog();
        ((AlertDialog) closing).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button sends the user to the launcher through a CATEGORY_HOME intent and
        // kills the app's process.
        assertTrue(shadowOf(history).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
