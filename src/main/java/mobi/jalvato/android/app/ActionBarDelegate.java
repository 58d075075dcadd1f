package mobi.jalvato.android.app;

import android.os.Bundle;

/**
 * The title bar of a BaseActivity: the activity passes on its onCreate and onPostCreate, pages set
 * title, back mark and action buttons through it.
 */
public abstract class ActionBarDelegate
{
    protected final BaseActivity activity;

    protected ActionBarDelegate(BaseActivity activity)
    {
        this.activity = activity;
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onPostCreate(Bundle savedInstanceState);

    protected abstract void setButtons(int buttonMask);

    protected abstract void setBackVisible(boolean back);

    protected abstract void setTitle(CharSequence title, int flags);
}
