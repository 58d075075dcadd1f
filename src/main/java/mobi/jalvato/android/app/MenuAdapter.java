package mobi.jalvato.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.core.MenuEntry;
import mobi.jalvato.android.core.UCell;
import mobi.jalvato.android.u938210.R;

/**
 * List adapter for the main menu that reads the entries and the style straight from the AppModel
 * singleton on every call, so notifyDataSetChanged alone refreshes it.
 */
class MenuAdapter extends BaseAdapter
{
    final UMainActivity activity;

    MenuAdapter(UMainActivity activity)
    {
        super();
        this.activity = activity;
    }

    public int getCount()
    {
        return AppModel.getInstance().getMenuItemCount();
    }

    public Object getItem(int position)
    {
        // No item object is exposed; clicks are handled by position.
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        AppModel data = AppModel.getInstance();
        TextView view;

        // A recycled row is reused and fully overwritten below, with icon, text and style.
        if (convertView != null)
            view = (TextView) convertView;
        else
            view = new TextView(activity, null, R.attr.uniMMItem);

        MenuEntry item = data.getMenuEntry(position);

        // The icon goes in the left drawable slot, sized by mm_icon_size.
        view.setCompoundDrawables(item.getIcon(
            activity.getResources(), activity.getResources()
                .getDimensionPixelSize(R.dimen.mm_icon_size)), null, null,
            null);
        view.setText(item.getTitle());
        UCell.applyStyle(view, data.getStyle(), 1, 0);
        return view;
    }
}
