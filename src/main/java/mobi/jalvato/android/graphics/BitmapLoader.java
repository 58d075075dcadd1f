package mobi.jalvato.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader
{
    /**
     * The decoded image, or null when the file is missing or does not decode.
     */
    public static Bitmap load(String path)
    {
        return BitmapFactory.decodeFile(path);
    }
}
