package mobi.jalvato.android.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import mobi.jalvato.android.graphics.BitmapLoader;

public class MenuEntry
{
    private final String title;
    private final String iconPath;
    private Bitmap bitmap = null;

    MenuEntry(String title, String iconPath)
    {
        this.title = title;
        this.iconPath = iconPath;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The icon as a size x size drawable, or null without an icon file that decodes. The file is
     * decoded once, not each time a row is bound.
     */
    public Drawable getIcon(Resources resources, int size)
    {
        if (bitmap == null && iconPath.length() > 0)
            bitmap = BitmapLoader.load(iconPath);

        if (bitmap == null)
            return null;

        Drawable icon = new BitmapDrawable(resources, bitmap);

        icon.setBounds(0, 0, size, size);
        return icon;
    }
}
