/*
 * Base for the Robolectric tests. Before each test it starts a CoinService loaded from a file,
 * points Constant.SOAP_ADDRESS at it and fills the Session with a member's profile. The static
 * helpers drive screens as a user would: start builds and resumes an activity, type and click act
 * on views, and next launches whatever activity a screen asked for. text and error read views
 * back.
 */
package com.ralmenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import coinservice.CoinService;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against its own coin service stand-in, with a registered member in the Session
 * (login PIN 1234, transaction PIN 5678). AsyncTasks run in the calling thread; their
 * onPostExecute runs when the main looper idles, as click() does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String MEMBER = "9876543210", OTHER = "9123456789", NEW_MEMBER = "9000000001", BRANCH = "9811111111";
    CoinService service;
    Session session;

    @Before
    public void startService() throws Exception {
        service = CoinService.start(0, Paths.get("stubs/service/coin-service.txt"));
        Constant.SOAP_ADDRESS = service.address();
        // Runs doInBackground at once on the calling thread; onPostExecute is still posted to the
        // main looper and waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        session = new Session(RuntimeEnvironment.getApplication());
        register(MEMBER);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Copies the member's record from service.members into the Session, with fixed credentials and
     * PINs; the mobile must be a key of that map.
     */
    void register(String mobile) {
        Map<String, String> member = service.members.get(mobile);
        session.set_mobile_no(mobile);
        session.set_username("ralmenex");
        session.set_password("coins2026");
        session.set_login_pin("1234");
        session.set_transaction_pin("5678");
        session.set_balance(member.get("Balance"));
        session.set_full_name(member.get("CName"));
        session.set_address(member.get("Address"));
        session.set_city(member.get("City"));
        session.set_state(member.get("State"));
        session.set_pincode(member.get("Pincode"));
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen that the activity asked for last, as the system would; null if none. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // Robolectric hands out each started intent once, so a second call without a new start
        // returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras and flags for the new activity.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets results posted during setup, such as a background task started in onCreate, arrive
        // before the caller asserts.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
