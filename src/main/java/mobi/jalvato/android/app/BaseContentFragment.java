/*
 * Base for the app's content pages, shown as fragments inside UMainActivity. onCreateView inflates
 * the layout in layoutId, and onActivityCreated then shows the message in errorResId unless it is
 * 0. Subclasses change either field in onCreate, before inflation. pageIndex survives recreation
 * through the saved-state bundle. On every resume the page reports its id to the activity, which
 * makes it the current page.
 */
package mobi.jalvato.android.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.jalvato.android.u938210.R;

public class BaseContentFragment extends DialogFragment
{
    /**
     * -1 until a page index is set, and restored from the "pageIndex" entry when the fragment is
     * recreated.
     */
    protected int pageIndex = -1;
    protected int layoutId = R.layout.ulist_body;
    /**
     * Shown over the body on creation; a subclass sets 0 to suppress it.
     */
    protected int errorResId = R.string.err_under_constr;

    /**
     * The value reported by refreshPage; subclasses override it to name their page.
     */
    public int getPageId()
    {
        return 0;
    }

    public UMainActivity getMainActivity()
    {
        return (UMainActivity) getActivity();
    }

    public void refreshPage()
    {
        getMainActivity().setCurrentPage(getPageId());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        return inflater.inflate(layoutId, container, false);
    }

    public void onImageLoaded(int imageId, Bitmap image)
    {
    }

    public void onStateChanged(int stateId, boolean flag)
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            pageIndex = savedInstanceState.getInt("pageIndex");
    }

    public void onPageSelected(int index)
    {
    }

    /**
     * Needs the fragment's view to exist, so it works only from onActivityCreated onward; the
     * spinner is hidden first so message and progress never show together.
     */
    protected void showMessage(int textId)
    {
        setProgressVisible(false);

        TextView message =
            (TextView) getView().findViewById(R.id.body_text);

        if (message != null)
        {
            message.setText(textId);
            message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (errorResId != 0)
            showMessage(errorResId);
    }

    /**
     * Layouts without a body_progress view are skipped silently.
     */
    public void setProgressVisible(boolean visible)
    {
        View view = getView().findViewById(R.id.body_progress);

        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", pageIndex);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-announces this page to the activity after super.onResume().
        refreshPage();
    }
}
