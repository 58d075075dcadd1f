/*
 * Exercises the update dialog and the back-button exit flow of UMainActivity under Robolectric,
 * using helpers inherited from AppTest. Each update test installs data, starts the activity, taps
 * the refresh action to raise the dialog tagged "u" and answers it. The tests then check the
 * started intent, the rows in the menu list, the image and offers.png in the files folder. Dialogs
 * are found by tag: "u" for the update question, "p" for the download in progress and "x" for
 * leaving.
 */
package mobi.jalvato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;

import mobi.jalvato.android.u938210.R;

import org.junit.Test;

public class UpdateExitTest extends AppTest
{
    /**
     * Looks up the dialog fragment by tag and clicks one button of its AlertDialog; a missing tag
     * gives a NullPointerException. idle() runs after the click, before any check.
     */
    private static void press(UMainActivity activity, String tag, int button)
    {
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag(tag)).getDialog()).getButton(button).performClick();
        idle();
    }

    private static UMainActivity answerUpdate(UMainActivity activity, int button)
    {
        click(activity, R.id.ab_refresh);
        press(activity, "u", button);
        return activity;
    }

    private static void waitForTaskEnd(UMainActivity activity) throws Exception
    {
        // A download task counts as ended once the activity's progress field is back to null.
        waitFor(() -> activity.progress == null);
    }

    private static int rows(UMainActivity activity)
    {
        return ((ListView) activity.findViewById(R.id.mm_body)).getCount();
    }

    @Test
    public void noDoesNothingAndYesOpensTheUpdateUrl() throws Exception
    {
        installData(new String[] {"updateUrl", "http://localhost/update"});
        UMainActivity activity = answerUpdate(start(), DialogInterface.BUTTON_NEGATIVE);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("u"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("p"));
        // After No, neither dialog remains and nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent intent =
            shadowOf(answerUpdate(activity, DialogInterface.BUTTON_POSITIVE)).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/update", intent.getDataString());
    }

    @Test
    public void yesWithoutUpdateUrlDownloadsTheNewData() throws Exception
    {
        installData(new String[0]);
        UMainActivity activity = answerUpdate(start(), DialogInterface.BUTTON_POSITIVE);

        waitForTaskEnd(activity);
        assertEquals(4, rows(activity));
        assertTrue(shown(activity, R.id.mm_img));
        assertTrue(new File(filesDir(), "offers.png").exists());
    }

    @Test
    public void serverDownOrCancelKeepsTheOldData() throws Exception
    {
        // Binding port 0 takes a free port, and closing it leaves a port where the connection is
        // refused, so the download fails.
        ServerSocket closed = new ServerSocket(0);

        closed.close();
        installData(new String[] {"menu", "[]",
            "contentUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/"});
        UMainActivity activity = answerUpdate(start(), DialogInterface.BUTTON_POSITIVE);

        waitForTaskEnd(activity);
        assertEquals(0, rows(activity));

        // The second case starts the download again, then cancels it with the negative button of
        // the "p" dialog.
        installData(new String[] {"menu", "[]"});
        activity = answerUpdate(start(), DialogInterface.BUTTON_POSITIVE);
        press(activity, "p", DialogInterface.BUTTON_NEGATIVE);
        waitForTaskEnd(activity);
        assertEquals(0, rows(activity));
        assertFalse(new File(filesDir(), "offers.png").exists());
    }

    @Test
    public void backOnTheMenuAsksAndCancelOrLeavingEndsTheApp()
    {
        UMainActivity activity = start();

        activity.onBackPressed();
        idle();
        press(activity, "x", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = start();
        activity.onBackPressed();
        idle();
        // The exit dialog is left open, and pausing the activity alone must still finish it.
        controller.pause();
        assertTrue(activity.isFinishing());
    }
}
