/*
 * Builds a custom title-bar action bar for a BaseActivity on top of the window's custom title
 * feature. onCreate requests the feature, and onPostCreate installs the simple_ab layout, wires
 * the home and action buttons and applies any state already recorded. The setters store the button
 * mask, back visibility and title in fields first, so values set before the layout exists are
 * applied once onPostCreate runs. Clicks go back to the activity as either a home click or an
 * action-button click carrying the view id.
 */
package mobi.jalvato.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import mobi.jalvato.android.u938210.R;

public class ActionBarHelper extends ActionBarDelegate implements OnClickListener
{
    /**
     * Bit set of visible action buttons: 1 info, 2 refresh, 4 share, 8 compose.
     */
    private int buttonMask = 0;
    private boolean backVisible = false;
    private CharSequence title = null;

    protected ActionBarHelper(BaseActivity parent)
    {
        super(parent);
    }

    /**
     * INVISIBLE rather than GONE keeps the back button's space, so the title does not shift when
     * it toggles.
     */
    private void updateBackButton(View view)
    {
        view.findViewById(R.id.ab_back)
            .setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Before onPostCreate the title view may not exist, so only the field is kept; onPostCreate
     * calls this again.
     */
    private void updateTitle()
    {
        TextView titleView = (TextView) activity.findViewById(R.id.ab_title);

        if (titleView != null)
            titleView.setText(title);
    }

    private void setupButton(View view, int id, int mask)
    {
        View button = view.findViewById(id);

        // With a mask of 5, info (1) and share (4) are shown and refresh and compose are removed
        // from the layout.
        button.setVisibility((buttonMask & mask) == 0 ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
    }

    // Each action button is shown only when its bit is set in the button mask
    private void setupButtons(View view)
    {
        setupButton(view, R.id.ab_info   , 1);
        setupButton(view, R.id.ab_refresh, 2);
        setupButton(view, R.id.ab_share  , 4);
        setupButton(view, R.id.ab_compose, 8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The feature must be requested before the activity sets its content view.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void setButtons(int buttonMask)
    {
        // An unchanged mask skips the view lookups.
        if (this.buttonMask != buttonMask)
        {
            this.buttonMask = buttonMask;

            View view = activity.findViewById(R.id.ab_root);

            if (view != null)
                setupButtons(view);
        }
    }

    @Override
    protected void setBackVisible(boolean back)
    {
        backVisible = back;

        View view = activity.findViewById(R.id.ab_root);

        if (view != null)
            updateBackButton(view);
    }

    @Override
    protected void setTitle(CharSequence title, int flags)
    {
        this.title = title;
        updateTitle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // The ab_* views exist only after this call, so the lookups below depend on it.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
            R.layout.simple_ab);

        View view = activity.findViewById(R.id.ab_root);

        view.findViewById(R.id.ab_home).setOnClickListener(this);
        setupButtons(view);
        updateBackButton(view);

        if (title != null)
            updateTitle();
    }

    /**
     * Home is reported on its own; every other button reports its view id.
     */
    public void onClick(View view)
    {
        if (view.getId() == R.id.ab_home)
            activity.onHomeClicked();
        else
            activity.onActionButtonClicked(view.getId());
    }
}
