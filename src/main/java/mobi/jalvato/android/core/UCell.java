package mobi.jalvato.android.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Applies the app data's style, an object of cell kinds ("1" a menu row, "2" the menu header),
 * each with optional background, color, size (sp) and bold.
 */
public class UCell
{
    /**
     * No flags are defined yet; callers pass 0.
     */
    public static void applyStyle(View view, JSONObject style, int kind, int flags)
    {
        JSONObject cell = style.optJSONObject(String.valueOf(kind));

        if (cell != null && cell.has("background"))
            view.setBackgroundColor(Color.parseColor(cell.optString("background")));
    }

    public static void applyTextStyle(TextView view, JSONObject style, int kind)
    {
        JSONObject cell = style.optJSONObject(String.valueOf(kind));

        if (cell == null)
            return;

        if (cell.has("color"))
            view.setTextColor(Color.parseColor(cell.optString("color")));

        if (cell.has("size"))
            view.setTextSize(cell.optInt("size"));

        if (cell.optBoolean("bold"))
            view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setupList(ListView list, ListAdapter adapter,
        OnItemClickListener listener)
    {
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
    }
}
