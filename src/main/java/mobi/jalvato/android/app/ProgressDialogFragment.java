/*
 * Non-cancellable horizontal progress dialog for a task run by AppModel. updateProgress either
 * moves the bar or, given a negative current value, records whether the task was cancelled and
 * closes the dialog. The Cancel button or leaving the screen asks the model to cancel the task.
 */
package mobi.jalvato.android.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.u938210.R;

public class ProgressDialogFragment extends DialogFragment
    implements DialogInterface.OnClickListener
{
    /**
     * Set only through updateProgress or by subclasses, such as the exit dialog.
     */
    boolean cancelled = false;

    void updateProgress(int current, int total, boolean cancelled)
    {
        // A negative current value marks the end, for example updateProgress(-1, 0, true) closes
        // the dialog as cancelled.
        if (current < 0)
        {
            this.cancelled = cancelled;
            dismiss();
        }
        else
        {
            // getDialog() may be null; the update is then skipped.
            ProgressDialog dialog = (ProgressDialog) getDialog();

            if (dialog != null)
            {
                // The maximum is set before the progress, so the current value is measured against
                // the new total.
                dialog.setMax(total);
                dialog.setProgress(current);
            }
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(R.string.lbl_loading);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.lbl_cancel), this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do nothing; only Cancel or pausing ends the dialog early.
        setCancelable(false);
        return dialog;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Both this and onPause() call cancelTask, so one cancel can reach it twice.
        if (whichButton == Dialog.BUTTON_NEGATIVE)
            AppModel.getInstance().cancelTask();
    }

    public void onPause()
    {
        dismissAllowingStateLoss();
        AppModel.getInstance().cancelTask();
        super.onPause();
    }
}
