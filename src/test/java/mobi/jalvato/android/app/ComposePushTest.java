/*
 * Checks the splash delay before push registration, the token post and the single stored id,
 * registration without a sender id, and the compose dialog's mask, validation and SMS intent.
 */
package mobi.jalvato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import mobi.jalvato.android.u938210.R;

import org.junit.Test;

public class ComposePushTest extends AppTest
{
    /**
     * Reads what storeRegistrationId wrote; mode 0 is MODE_PRIVATE.
     */
    private static String storedId(UMainActivity activity)
    {
        return activity.getSharedPreferences(UMainActivity.PREFS, 0)
            .getString(UMainActivity.PREF_REGISTRATION_ID, "");
    }

    private static void type(EditText field, String keys)
    {
        // Appends one character at a time, so the field's text watchers see each key as if it were
        // typed.
        for (char key : keys.toCharArray())
            field.getText().append(key);
    }

    @Test
    public void splashShowsThreeSecondsThenRegistrationStarts() throws Exception
    {
        // With splash.png installed, the splash fragment, tag s, is expected to show and to hold
        // off registration.
        installData(new String[0], "splash.png");
        UMainActivity activity = start();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("s"));
        assertTrue(server.posts.isEmpty());

        // Moves the main looper clock three seconds on, so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("s"));
        // Registration runs off the main thread, so the test polls.
        waitFor(() -> storedId(activity).length() > 0);

        // Recreation brings a saved state, so onCreate shows no splash.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("s"));
    }

    @Test
    public void pushPostsTheTokenAndStoresItsIdOnce() throws Exception
    {
        installData(new String[0]);
        UMainActivity activity = start();

        // One post and a stored id together mark registration as done.
        waitFor(() -> server.posts.size() == 1 && storedId(activity).length() > 0);
        Map<String, String> form = server.posts.get(0);

        assertEquals(storedId(activity), form.get("token"));
        assertEquals("gcm", form.get("platform"));
        assertEquals("938210", form.get("app_id"));

        // A second start reads the stored id, so registrationId is set and no new task starts.
        assertEquals(storedId(activity), start().registrationId);
        // Gives any stray task time to post before the count is checked again.
        Thread.sleep(300);
        idle();
        assertEquals(1, server.posts.size());
    }

    @Test
    public void noSenderPostsAndStoresNothing() throws Exception
    {
        // The empty sender id replaces the site's value.
        installData(new String[] {"pushSenderId", ""});
        UMainActivity activity = start();

        // doInBackground is called directly on this thread so its result can be checked; a message
        // beginning with "Error" is expected.
        assertTrue(new PushRegistrationTask(activity).doInBackground().startsWith("Error"));
        idle();
        assertEquals("", storedId(activity));
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void composeMasksTheNumberAndSendsOnlyAValidForm()
    {
        UMainActivity activity = start();

        click(activity, R.id.ab_compose);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("c")).getDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.compose_phone);
        EditText message = (EditText) dialog.findViewById(R.id.compose_message);
        Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(send.isEnabled());
        // The letter is dropped, and a dash follows the third digit.
        type(phone, "5a55");
        assertEquals("555-", phone.getText().toString());
        // Deleting the dash leaves "555".
        phone.getText().delete(3, 4);
        assertEquals("555", phone.getText().toString());
        // Digits beyond the mask's ten slots are dropped.
        type(phone, "12345678901");
        assertEquals("555-123-4567", phone.getText().toString());
        // Whitespace alone does not count as text, so send stays disabled.
        type(message, " \t");
        assertFalse(send.isEnabled());
        type(message, "Hi");
        assertTrue(send.isEnabled());

        send.performClick();
        idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555-123-4567", sms.getDataString());
        // The body is sent as typed, leading whitespace included.
        assertEquals(" \tHi", sms.getStringExtra("sms_body"));
    }
}
