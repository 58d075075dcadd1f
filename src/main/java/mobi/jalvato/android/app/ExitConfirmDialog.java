/*
 * Exit-confirmation dialog built on the progress dialog, which tells the activity it has finished
 * and detaches the activity from the app model.
 */
package mobi.jalvato.android.app;

import android.content.DialogInterface;

import mobi.jalvato.android.core.AppModel;

public class ExitConfirmDialog extends ProgressDialogFragment
{
    private void exitApp()
    {
        UMainActivity activity = (UMainActivity) getActivity();

        if (activity != null)
            activity.onDialogFinished(4,
                cancelled);

        // Runs even when getActivity() returned null.
        AppModel
            .getInstance()
            .setActivity(null, true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the negative button acts, marking the exit as cancelled.
        if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            cancelled = true;
            exitApp();
        }
    }

    @Override
    public void onPause()
    {
        dismissAllowingStateLoss();
        // Leaving the screen also completes the exit, with cancelled still false unless it was set
        // earlier.
        exitApp();
        super.onPause();
    }
}
