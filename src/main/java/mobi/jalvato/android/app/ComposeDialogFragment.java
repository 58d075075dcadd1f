/*
 * Collects a masked phone number and a message in a form dialog and, on the positive button,
 * starts the SMS app with both.
 */
package mobi.jalvato.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import mobi.jalvato.android.u938210.R;

/**
 * A text message to a phone number, handed to the SMS app.
 */
public class ComposeDialogFragment extends FormDialogFragment
{
    static final String PHONE_MASK = "###-###-####";

    private EditText phone;
    private EditText message;

    @Override
    protected void initViews(View view)
    {
        phone = findMaskedEditText(view, R.id.compose_phone, PHONE_MASK);
        message = findEditText(view, R.id.compose_message);
    }

    @Override
    protected boolean isValid()
    {
        // Valid only when the number fills every mask slot, so "555-123-4567" has the mask's 12
        // characters and anything shorter is refused, and the message has text.
        return phone.length() == PHONE_MASK.length() && hasText(message);
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // The address is the masked text, dashes included, and the message goes in the
            // sms_body extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phone.getText()));

            intent.putExtra("sms_body", message.getText().toString());
            startActivity(intent);
        }
    }
}
