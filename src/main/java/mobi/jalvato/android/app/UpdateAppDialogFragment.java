/*
 * Yes/No dialog offering an app update that cannot be dismissed with Back. Yes starts the external
 * update when the model has an update URL, or else starts model task 1 on the activity. No, or
 * leaving the screen, just closes the dialog.
 */
package mobi.jalvato.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.u938210.R;

public class UpdateAppDialogFragment extends DialogFragment
    implements DialogInterface.OnClickListener
{
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.ttl_update_app)
            .setMessage(R.string.hlp_update_app)
            .setPositiveButton(R.string.lbl_yes, this)
            .setNegativeButton(R.string.lbl_no, this)
            .create();
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        if (whichButton == Dialog.BUTTON_POSITIVE)
        {
            UMainActivity activity = (UMainActivity) getActivity();

            // The click is ignored when getActivity() returns null.
            if (activity != null)
            {
                AppModel data = AppModel.getInstance();

                // A non-empty update URL opens the update; otherwise task 1 runs with false.
                if (data.getUpdateUrl().length() > 0)
                    activity.startUpdate();
                else
                    data.startTask(activity, 1, false);
            }
        }
    }

    @Override
    public void onPause()
    {
        // The dialog is not brought back when the screen returns.
        dismissAllowingStateLoss();
        super.onPause();
    }
}
