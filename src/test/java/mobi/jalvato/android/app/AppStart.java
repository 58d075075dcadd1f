/*
 * Launches the main activity through Robolectric with a launcher intent and lets queued
 * main-thread work run. It then prints the title and the menu rows that were laid out, and renders
 * the whole window into a PNG.
 */
package mobi.jalvato.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import mobi.jalvato.android.u938210.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, prints what the screen shows and saves it as
 * target/app-start.png. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        UMainActivity activity =
            Robolectric.buildActivity(UMainActivity.class, launch).setup().get();

        // Runs posted work, such as fragment commits, before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        ListView rows = (ListView) activity.findViewById(R.id.mm_body);

        System.out.println("title bar: "
            + ((TextView) activity.findViewById(R.id.ab_title)).getText());

        // getChildCount counts only rows laid out on screen, not every adapter item.
        for (int i = 0; i < rows.getChildCount(); i++)
            System.out.println("menu row: " + ((TextView) rows.getChildAt(i)).getText());

        // Native graphics mode lets draw produce real pixels in this bitmap.
        Bitmap bitmap =
            Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);

        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does after a Maven build.
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved: target/app-start.png");
    }
}
