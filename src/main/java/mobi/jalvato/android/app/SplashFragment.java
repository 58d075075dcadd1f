/*
 * Full-screen splash image shown as a dialog fragment under the tag "s". showSplashIfNeeded loads
 * the image from the model and shows the fragment only when there is one. The fragment schedules
 * itself to run three seconds after its view is made, or on the next message loop if no image is
 * available. The run reports completion to the activity under dialog id 1 and closes the splash,
 * and pausing reports false and closes it at once.
 */
package mobi.jalvato.android.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.graphics.BitmapLoader;
import mobi.jalvato.android.u938210.R;

public class SplashFragment extends DialogFragment implements Runnable
{
    private boolean visible = false;
    /**
     * Handed over by showSplashIfNeeded, and null after recreation, when onCreateView reloads it.
     */
    private Bitmap splashBitmap = null;

    private static Bitmap loadSplashImage()
    {
        Bitmap image = null;
        String fileName = AppModel.getInstance().getSplashImage();

        // An empty file name means there is no splash, so null is returned.
        if (fileName.length() >= 1)
            image = BitmapLoader.load(fileName);

        return image;
    }

    static boolean showSplashIfNeeded(FragmentManager fm)
    {
        // true also covers a splash that is already showing.
        if (fm.findFragmentByTag("s") == null)
        {
            Bitmap image = loadSplashImage();

            if (image == null)
                return false;

            SplashFragment splashFragment = new SplashFragment();

            splashFragment.splashBitmap = image;
            splashFragment.show(fm, "s");
        }

        return true;
    }

    private void reportSplashDone(boolean done)
    {
        UMainActivity activity = (UMainActivity) getActivity();

        if (activity != null)
            activity.onDialogFinished(1, done);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        visible = true;

        View view = inflater.inflate(R.layout.splash, container, false);

        if (splashBitmap == null)
            splashBitmap = loadSplashImage();

        // Without an image, the run is posted right away, ending the splash at once.
        if (splashBitmap == null)
            view.post(this);
        else
        {
            ImageView image = (ImageView) view.findViewById(R.id.ucell_image);

            image.setImageBitmap(splashBitmap);
            view.postDelayed(this, 3000L);
        }

        setCancelable(false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The style has to be set before super builds the dialog to take effect.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    public void run()
    {
        // After onPause() visible is false, so a late delayed run does not report true again.
        if (visible)
            reportSplashDone(true);

        // A paused fragment has already dismissed itself, so it is dismissed only when resumed.
        if (isResumed())
            dismiss();
    }

    @Override
    public void onPause()
    {
        visible = false;
        // Reports false under id 1 whenever onPause() runs.
        reportSplashDone(false);
        dismissAllowingStateLoss();
        super.onPause();
    }
}
