/*
 * Base for alert-dialog forms with a title, a body layout, a confirm button and a Cancel button.
 * onCreateDialog builds the dialog through createDialogBuilder, which inflates bodyLayoutId and
 * passes the body to the subclass's initViews. The subclass registers fields through findEditText
 * or findMaskedEditText, so every edit reruns updateConfirmButton. That method asks the subclass's
 * isValid and enables or disables the confirm button when the result changes.
 */
package mobi.jalvato.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import mobi.jalvato.android.u938210.R;

public abstract class FormDialogFragment extends DialogFragment
    implements DialogInterface.OnClickListener, TextWatcher
{
    protected int bodyLayoutId = R.layout.compose_body;
    protected int titleResId = R.string.lbl_compose;
    protected int positiveResId = R.string.lbl_send;
    /**
     * Starts true because a new dialog's buttons are enabled, and this field mirrors the button's
     * state.
     */
    protected boolean valid = true;

    protected abstract boolean isValid();

    protected AlertDialog.Builder createDialogBuilder()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleResId);
        builder.setPositiveButton(positiveResId, this);

        // From API 11 the builder's context is used, so inflated views take the dialog's theme;
        // older releases inflate from getActivity().
        LayoutInflater inflater =
            LayoutInflater.from(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? builder.getContext()
                : getActivity());

        View view = inflater.inflate(bodyLayoutId, null);

        initViews(view);
        builder.setView(view);
        return builder;
    }

    /**
     * The button is touched only when validity flips, so getDialog() must already be a shown
     * AlertDialog once an edit arrives.
     */
    void updateConfirmButton()
    {
        boolean wasValid = valid;

        valid = isValid();

        if (wasValid != valid)
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(valid);
    }

    protected EditText findEditText(View view, int id)
    {
        EditText editText = (EditText) view.findViewById(id);

        editText.addTextChangedListener(this);
        return editText;
    }

    /**
     * The mask watcher calls updateConfirmButton itself after reformatting, so this fragment is
     * not added as a listener.
     */
    protected EditText findMaskedEditText(View view, int id, String mask)
    {
        EditText editText = (EditText) view.findViewById(id);

        editText.addTextChangedListener(new MaskTextWatcher(this, mask));
        return editText;
    }

    protected abstract void initViews(View view);

    /**
     * Any character above a space counts: "  a" gives true, while "   " and an empty field give
     * false.
     */
    protected boolean hasText(EditText editText)
    {
        boolean hasText = false;
        Editable editable = editText.getText();

        for (int i = 0; i < editable.length(); i++)
        {
            hasText = editable.charAt(i) > ' ';

            if (hasText)
                break;
        }

        return hasText;
    }

    public void afterTextChanged(Editable text)
    {
        updateConfirmButton();
    }

    public void beforeTextChanged(CharSequence text, int start, int count,
        int after)
    {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = createDialogBuilder();

        // Both buttons report to this fragment's onClick, which each subclass implements.
        builder.setNegativeButton(R.string.lbl_cancel, this);
        return builder.create();
    }

    public void onTextChanged(CharSequence text, int start, int before,
        int count)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rechecks validity after super.onResume() so the button matches any prefilled fields.
        updateConfirmButton();
    }
}
