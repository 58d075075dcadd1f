/*
 * Keeps the app's data in one process-wide instance. setActivity attaches the main activity and
 * loads app.json, preferring the files dir over the asset, then rebuilds the menu entries from its
 * menu array. The getters read fields of that JSON with empty defaults. startTask runs a download
 * on a background task into a folder of its own and reports each step and the end, as a current of
 * -1, to the attached activity through onTaskProgress. A finished download is moved into the files
 * dir and loaded.
 */
package mobi.jalvato.android.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.jalvato.android.app.UMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app data: app.json in the files dir, or the shipped asset until task 1 has downloaded one.
 * Image names are files in the files dir; their getters give paths, "" when there is none.
 */
public class AppModel
{
    static final String DATA_FILE = "app.json";

    /**
     * Created on first use by getInstance, which is synchronized so that concurrent callers share
     * one instance.
     */
    private static AppModel instance = null;

    /**
     * Receives task callbacks; when it is null they go nowhere.
     */
    private UMainActivity activity = null;
    private Context context = null;
    /**
     * Starts empty; a failed read keeps whatever was loaded before.
     */
    private JSONObject data = new JSONObject();
    private final List<MenuEntry> menu = new ArrayList<MenuEntry>();
    /**
     * The running download, or null; startTask refuses a second one while this is set.
     */
    private DownloadTask task = null;

    public static synchronized AppModel getInstance()
    {
        if (instance == null)
            instance = new AppModel();

        return instance;
    }

    /**
     * Attaches the activity that shows the data and reloads it; exiting stops a running task.
     */
    public void setActivity(UMainActivity activity, boolean exiting)
    {
        this.activity = activity;

        // The new activity is stored first, so a cancelled task reports to it, or to nobody when
        // it is null.
        if (exiting)
            cancelTask();

        if (activity != null)
        {
            // The application context outlives the activity, and load and getFilePath need it.
            context = activity.getApplicationContext();
            load();
        }
    }

    private void load()
    {
        File file = new File(context.getFilesDir(), DATA_FILE);

        try
        {
            // A downloaded copy in the files dir is read in place of the shipped asset.
            InputStream in = file.exists()
                ? new FileInputStream(file)
                : context.getAssets().open(DATA_FILE);

            data = new JSONObject(new String(read(in, null, null), "UTF-8"));
        }
        catch (Exception exception)
        {
            // On a missing or bad file, data stays as it was and the menu below is rebuilt from
            // it.
            Log.w("MODEL", "App data not read: " + exception);
        }

        JSONArray items = data.optJSONArray("menu");

        // Cleared and refilled on each load, so positions follow the latest data.
        menu.clear();

        for (int i = 0; items != null && i < items.length(); i++)
        {
            JSONObject item = items.optJSONObject(i);

            // A row without an icon gets an empty path, which MenuEntry takes as no icon.
            menu.add(new MenuEntry(item.optString("title"), getFilePath(item.optString("icon"))));
        }
    }

    /**
     * Copies in to out, or to a byte array that is returned when out is null; cancelling the
     * download that reads stops it.
     */
    private static byte[] read(InputStream in, OutputStream out, AsyncTask<?, ?, ?> download)
        throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        try
        {
            // read gives -1 at the end of the stream, which ends the loop.
            for (int count; (count = in.read(buffer)) >= 0; )
            {
                // Checked once per buffer, so a cancel stops the copy at the next 8 KB chunk and
                // the IOException reaches the caller's catch.
                if (download != null && download.isCancelled())
                    throw new IOException("cancelled");

                (out == null ? bytes : out).write(buffer, 0, count);
            }
        }
        finally
        {
            // Only in is closed here; out stays open for its owner to close.
            in.close();
        }

        // Empty when out was given, since every byte went there.
        return bytes.toByteArray();
    }

    private String getFilePath(String name)
    {
        // An empty name gives an empty path; "icon.png" gives the files dir path plus "/icon.png".
        return name.length() == 0 ? "" : new File(context.getFilesDir(), name).getPath();
    }

    public String getAppId()
    {
        return data.optString("appId");
    }

    public String getPushProxyUrl()
    {
        return data.optString("pushProxyUrl");
    }

    public String getPushSenderId()
    {
        return data.optString("pushSenderId");
    }

    public String getUpdateUrl()
    {
        return data.optString("updateUrl");
    }

    public String getSplashImage()
    {
        return getFilePath(data.optString("splashImage"));
    }

    public String getMainMenuImage()
    {
        return getFilePath(data.optString("mainMenuImage"));
    }

    public JSONObject getStyle()
    {
        JSONObject style = data.optJSONObject("style");

        // Never null, so callers can look up cell kinds without a check.
        return style == null ? new JSONObject() : style;
    }

    public int getMenuItemCount()
    {
        return menu.size();
    }

    public MenuEntry getMenuEntry(int position)
    {
        // Throws for a position outside 0 to count minus 1.
        return menu.get(position);
    }

    /**
     * Task 1 downloads app.json and its images from contentUrl; unless silent the activity shows
     * its progress. One task runs at a time.
     */
    public void startTask(UMainActivity activity, int taskId, boolean silent)
    {
        // Any id but 1 is ignored, as is a start while a task runs.
        if (taskId != 1 || task != null)
            return;

        // The caller receives the progress, even when it differs from the activity attached
        // before.
        this.activity = activity;

        if (!silent)
            activity.showProgress();

        // Files land in download under the files dir first, so a broken download leaves the live
        // files as they were.
        task = new DownloadTask(new File(context.getFilesDir(), "download"));
        // contentUrl is the base against which app.json and every image name are resolved.
        task.execute(data.optString("contentUrl"));
    }

    public void cancelTask()
    {
        if (task != null)
            task.cancel(true);
    }

    private void endTask(boolean cancelled)
    {
        // Cleared before the callback, so the activity can start a new task from inside it.
        task = null;

        // A current of -1 tells onTaskProgress the task is over.
        if (activity != null)
            activity.onTaskProgress(-1, 0, cancelled);
    }

    /**
     * Downloads into a folder of its own; only a whole download replaces the app's files and data.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean>
    {
        private final File folder;

        DownloadTask(File folder)
        {
            this.folder = folder;
        }

        private void clear()
        {
            // listFiles gives null when the folder is missing, and the loop then does nothing.
            File[] files = folder.listFiles();

            for (int i = 0; files != null && i < files.length; i++)
                files[i].delete();
        }

        private void fetch(URL base, String name) throws IOException
        {
            // A relative name resolves against base: a base ending in /app/ and the name a.png
            // give .../app/a.png.
            OutputStream out = new FileOutputStream(new File(folder, name));

            try
            {
                // Passing the task lets a cancel stop the copy midway.
                read(new URL(base, name).openStream(), out, this);
            }
            finally
            {
                // The file is closed even when the copy fails; a partial file is then removed by
                // clear in the catch.
                out.close();
            }
        }

        @Override
        protected Boolean doInBackground(String... contentUrl)
        {
            try
            {
                URL base = new URL(contentUrl[0]);
                List<String> names = new ArrayList<String>();

                // A folder left from an earlier run is emptied before fetching.
                folder.mkdirs();
                clear();
                fetch(base, DATA_FILE);

                // Parsed from the downloaded copy, not the live data, to learn which images the
                // new data needs.
                JSONObject json = new JSONObject(new String(
                    read(new FileInputStream(new File(folder, DATA_FILE)), null, this), "UTF-8"));
                JSONArray items = json.optJSONArray("menu");

                // Missing keys give empty names, which are skipped below.
                names.add(json.optString("splashImage"));
                names.add(json.optString("mainMenuImage"));

                for (int i = 0; items != null && i < items.length(); i++)
                    names.add(items.optJSONObject(i).optString("icon"));

                // The total counts app.json plus every name: with 2 images and 3 icons it is 6,
                // and step 1, app.json fetched, is reported now.
                publishProgress(1, names.size() + 1);

                for (int i = 0; i < names.size(); i++)
                {
                    String name = names.get(i);

                    // A name already in the folder, such as an icon shared by two rows, is fetched
                    // once; an empty name fetches nothing but still counts as a step.
                    if (name.length() > 0 && !new File(folder, name).exists())
                        fetch(base, name);

                    // Step i + 2 of the total, which reaches the total after the last name.
                    publishProgress(i + 2, names.size() + 1);
                }

                return true;
            }
            catch (Exception exception)
            {
                Log.w("MODEL", "Download failed: " + exception);
                // A failed download leaves no partial files behind.
                clear();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Runs on the main thread, where the activity can update its views.
            if (activity != null)
                activity.onTaskProgress(values[0], values[1], false);
        }

        @Override
        protected void onPostExecute(Boolean done)
        {
            // Runs on the main thread after doInBackground has returned.
            File[] files = folder.listFiles();

            // When done is false the loop stops at once; otherwise each file is moved by name into
            // the files dir.
            for (int i = 0; done && i < files.length; i++)
                files[i].renameTo(new File(context.getFilesDir(), files[i].getName()));

            // Reads the moved app.json and rebuilds the menu.
            if (done)
                load();

            // Reported as not cancelled, whether the download succeeded or failed.
            endTask(false);
        }

        @Override
        protected void onCancelled(Boolean done)
        {
            // Runs in place of onPostExecute, so nothing is moved and the folder is emptied.
            clear();
            endTask(true);
        }
    }
}
