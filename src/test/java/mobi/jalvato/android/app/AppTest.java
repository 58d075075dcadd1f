/*
 * Shared base for the UI tests. start builds and sets up the main activity and then runs
 * main-looper work. waitFor polls a condition while idling, and installData writes app data whose
 * URLs point at a ContentServer on a port chosen when it starts. tearDown detaches the model and
 * stops the server, because AppModel is process-wide and would otherwise carry state into the next
 * test.
 */
package mobi.jalvato.android.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import mobi.jalvato.android.core.AppModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, with the site in stubs/ served on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest
{
    /**
     * Relative to the working directory, which is the project root in a Maven run.
     */
    static final File SITE = new File("stubs/site");

    ContentServer server;
    ActivityController<UMainActivity> controller;

    UMainActivity start()
    {
        // setup drives the activity through create, start, post-create and resume, and makes it
        // visible.
        controller = Robolectric.buildActivity(UMainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception
    {
        // Ten-second limit; each round runs main-thread work, then sleeps 10 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 10000;

        for (idle(); !done.call(); idle())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static File filesDir()
    {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /**
     * Writes the site's app.json to the files dir, its URLs on the test server, with the changes
     * given as name, value pairs; copies the named site files too.
     */
    void installData(String[] changes, String... files) throws Exception
    {
        // Port 0 lets the server pick a free port; one server serves every call within a test.
        if (server == null)
            server = new ContentServer(SITE, 0);

        // Every ":8080" in the site's data is rewritten, so a URL on port 8080 moves to, say, port
        // 54321 when the server got that port.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
            new File(SITE, "app.json").toPath()), "UTF-8").replace(":8080", ":" + server.getPort()));

        // Pairs are read two at a time: {"pushSenderId", ""} sets that key to an empty string.
        for (int i = 0; i < changes.length; i += 2)
            data.put(changes[i], changes[i + 1]);

        Files.write(new File(filesDir(), "app.json").toPath(), data.toString().getBytes("UTF-8"));

        // Files.copy fails if the target already exists.
        for (String name : files)
            Files.copy(new File(SITE, name).toPath(), new File(filesDir(), name).toPath());
    }

    static void click(UMainActivity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    static boolean shown(UMainActivity activity, int id)
    {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @After
    public void tearDown()
    {
        // exiting true also cancels any running download.
        AppModel.getInstance().setActivity(null, true);

        if (server != null)
            server.stop();
    }
}
