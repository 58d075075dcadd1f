/*
 * Base for the app's activities: it builds the title bar helper with itself, passes the create and
 * post-create steps to it, and leaves home and action-button clicks to subclasses.
 */
package mobi.jalvato.android.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity
{
    protected final ActionBarDelegate actionBar = new ActionBarHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The bar's create step runs before the framework's, and its post-create step after it, so
        // the bar's work brackets the activity's own setup.
        actionBar.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        actionBar.onPostCreate(savedInstanceState);
    }

    protected abstract void onHomeClicked();

    protected abstract void onActionButtonClicked(int id);
}
