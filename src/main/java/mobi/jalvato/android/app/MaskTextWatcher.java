/*
 * Reformats an EditText as the user types, so that its text follows a pattern in which '#' marks a
 * digit and any other character is a fixed separator. Afterwards it asks the owning form to
 * recheck its confirm button.
 */
package mobi.jalvato.android.app;

import android.text.Editable;
import android.text.TextWatcher;

class MaskTextWatcher implements TextWatcher
{
    final FormDialogFragment owner;
    private final String mask;
    /**
     * Edits made here fire afterTextChanged again; this flag makes those nested calls return at
     * once.
     */
    private boolean idle;
    private int previousLength;

    MaskTextWatcher(FormDialogFragment owner, String mask)
    {
        super();
        this.owner = owner;
        this.previousLength = 0;
        this.idle = true;
        this.mask = mask;
    }

    public void beforeTextChanged(CharSequence text, int start, int count,
        int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before,
        int count)
    {
    }

    public void afterTextChanged(Editable text)
    {
        if (idle)
        {
            idle = false;

            int i = 0;
            int maskLength = mask.length();
            // When the text got shorter, trailing separators are not added back, so backspacing
            // past one works.
            boolean shrinking = text.length() < previousLength;

            // '#' in the mask accepts a digit; any other mask character is inserted literally
            while (i < maskLength)
            {
                char maskChar = mask.charAt(i);

                if (i < text.length())
                {
                    char textChar = text.charAt(i);

                    // With mask "##-##" and typed "123": '1' and '2' match, '-' is inserted before
                    // '3' to give "12-3", then '3' matches, and the loop stops at the missing
                    // digit. Mismatches do not advance i, so the same position is checked again.
                    if ((maskChar == '#')
                        ? textChar >= '0' && textChar <= '9'
                        : textChar == maskChar)
                        ++ i;
                    else if (maskChar == '#')
                        text.delete(i, i + 1);
                    else
                        text.insert(i, mask, i, i + 1);
                }
                else if (shrinking || maskChar == '#')
                    break;
                else
                {
                    text.insert(i, mask, i, i + 1);
                    ++ i;
                }
            }

            // Anything beyond the mask's length is cut off.
            if (text.length() > maskLength)
                text.delete(maskLength, text.length());

            previousLength = text.length();
            owner.updateConfirmButton();
            idle = true;
        }
    }
}
