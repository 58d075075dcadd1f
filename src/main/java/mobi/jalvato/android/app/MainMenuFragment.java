/*
 * Main menu page, with a header image or styled text above a list of menu entries. onCreate swaps
 * in the main_menu layout and turns off the base class's placeholder message. onActivityCreated
 * marks the view as loaded, fills the header and binds the activity's shared MenuAdapter to the
 * list. onDestroyView clears that state, so the next view is rebuilt. refreshMenuHeader can be
 * called from outside at any time and does nothing while no view is loaded.
 */
package mobi.jalvato.android.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.core.UCell;
import mobi.jalvato.android.graphics.BitmapLoader;
import mobi.jalvato.android.u938210.R;

public class MainMenuFragment extends BaseContentFragment
    implements OnItemClickListener
{
    /**
     * True only between onActivityCreated() and onDestroyView(); refreshMenuHeader does nothing
     * outside that window.
     */
    private boolean loaded = false;
    private MenuAdapter adapter = null;

    @Override
    public int getPageId()
    {
        // The activity decides the main menu's page id.
        return getMainActivity().getMainMenuPageId();
    }

    void refreshMenuHeader()
    {
        if (loaded)
        {
            AppModel data = AppModel.getInstance();
            ImageView image =
                (ImageView) getView().findViewById(R.id.mm_img);
            TextView text =
                (TextView) getView().findViewById(R.id.mm_txt);
            String filePath = data.getMainMenuImage();
            Bitmap bitmap;

            // The image is used only if the path is non-empty and the file decodes; otherwise the
            // text header is shown.
            if (filePath.length() > 0
                && (bitmap = BitmapLoader
                    .load(filePath)) != null)
            {
                // Scales the height to the screen width while keeping the aspect ratio: on a 720
                // px wide screen a 480x240 bitmap gives 720*240/480 = 360. Multiplying first
                // avoids integer truncation.
                int height = getResources().getDisplayMetrics().widthPixels
                    * bitmap.getHeight()
                    / bitmap.getWidth();

                image.setMaxHeight(height);
                image.setMinimumHeight(height);
                // Bounds adjustment is enabled only when the image is shrunk below its natural
                // height.
                image.setAdjustViewBounds(height < bitmap.getHeight());
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            }
            else
            {
                // The fallback text takes the header entry (2) of the model's style.
                UCell.applyStyle(text,
                    data.getStyle(),
                    2,
                    0);
                UCell.applyTextStyle(text, data.getStyle(), 2);
                text.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }

            // Redraws the list rows so they pick up any changed style or entries.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before onCreateView inflates layoutId; a 0 error id stops the base class from
        // showing a message.
        errorResId = 0;
        layoutId = R.layout.main_menu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loaded = true;

        UMainActivity activity = getMainActivity();

        // A non-null adapter means this view was already set up.
        if (adapter == null)
        {
            refreshMenuHeader();
            adapter = activity.getMenuAdapter();
            UCell.setupList((ListView) getView().findViewById(
                R.id.mm_body), adapter, this);
        }

        // Returns to the menu, clearing the activity's current entry.
        activity.setCurrentEntry(null);
    }

    @Override
    public void onDestroyView()
    {
        loaded = false;
        // Reset so the next onActivityCreated() rebuilds header and list binding.
        adapter = null;
        super.onDestroyView();
    }

    public void onItemClick(AdapterView parent, View view, int position,
        long id)
    {
        getMainActivity().openMenuItem(position);
    }
}
