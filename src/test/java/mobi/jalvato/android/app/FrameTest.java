/*
 * Checks the main menu frame with the site's shipped data: the title bar on the menu, opening a
 * row's page and returning by home or back, keeping the page's entry across recreation, and the
 * header image and row icons from installed files.
 */
package mobi.jalvato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import mobi.jalvato.android.u938210.R;

import org.junit.Test;

public class FrameTest extends AppTest
{
    private static String text(UMainActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void openRow(UMainActivity activity, int position)
    {
        ListView rows = (ListView) activity.findViewById(R.id.mm_body);

        // Passing the position as the id makes the list call its click listener as a tap would;
        // getChildAt works only for rows laid out on screen.
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void startShowsTitleBarAndMenuAndPassesActionClicks()
    {
        UMainActivity activity = start();
        ListView rows = (ListView) activity.findViewById(R.id.mm_body);

        assertEquals("Jalvato", text(activity, R.id.ab_title));
        assertTrue(shown(activity, R.id.ab_refresh) && shown(activity, R.id.ab_compose));
        assertEquals(View.GONE, activity.findViewById(R.id.ab_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ab_share).getVisibility());
        // On the menu the back mark is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ab_back).getVisibility());
        // getCount asks the adapter, so it covers every entry, including rows not laid out.
        assertEquals(3, rows.getCount());
        assertEquals("Contact", ((TextView) rows.getChildAt(2)).getText().toString());

        click(activity, R.id.ab_refresh);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("u"));
    }

    @Test
    public void rowOpensItsPageAndHomeOrBackReturnToTheMenu()
    {
        UMainActivity activity = start();

        openRow(activity, 1);
        assertEquals("Events", text(activity, R.id.ab_title));
        // Every page so far shows only the under-construction text.
        assertEquals(activity.getString(R.string.err_under_constr), text(activity, R.id.body_text));
        assertTrue(shown(activity, R.id.ab_back));
        assertFalse(shown(activity, R.id.ab_refresh) || shown(activity, R.id.ab_compose));

        // Home pops the whole back stack, so the title and buttons return to the menu's.
        click(activity, R.id.ab_home);
        assertEquals("Jalvato", text(activity, R.id.ab_title));
        assertTrue(shown(activity, R.id.mm_body) && shown(activity, R.id.ab_compose));

        openRow(activity, 0);
        // With one page on the back stack, back pops it instead of showing the exit dialog, tag x.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity, R.id.mm_body));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("x"));
    }

    @Test
    public void pageKeepsItsEntryAcrossRecreation()
    {
        openRow(start(), 2);
        // The new activity has no currentEntry; setCurrentPage finds the entry again from the
        // page's saved index.
        controller.recreate();
        idle();

        assertEquals("Contact", text(controller.get(), R.id.ab_title));
        assertTrue(shown(controller.get(), R.id.body_text));
    }

    @Test
    public void headerImageFitsTheWidthElseTextHeader() throws Exception
    {
        installData(new String[0], "header.png", "news.png");
        UMainActivity activity = start();
        ImageView image = (ImageView) activity.findViewById(R.id.mm_img);
        ListView rows = (ListView) activity.findViewById(R.id.mm_body);
        int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.mm_icon_size);

        assertTrue(shown(activity, R.id.mm_img) && !shown(activity, R.id.mm_txt));
        // The expected maximum height is a quarter of the width, 135/540: a 1080 px wide screen
        // gives 270.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 135 / 540,
            image.getMaxHeight());
        // Row 0's icon file is installed and row 1's is not, so only row 0 has a left drawable,
        // with the bounds getIcon gives it.
        assertEquals(iconSize,
            ((TextView) rows.getChildAt(0)).getCompoundDrawables()[0].getBounds().width());
        assertNull(((TextView) rows.getChildAt(1)).getCompoundDrawables()[0]);

        // A header file that does not decode makes the next start fall back to the text header.
        Files.write(new File(filesDir(), "header.png").toPath(), "no image".getBytes());
        activity = start();
        assertTrue(shown(activity, R.id.mm_txt) && !shown(activity, R.id.mm_img));
    }
}
