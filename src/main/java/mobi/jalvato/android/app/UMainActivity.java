package mobi.jalvato.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import mobi.jalvato.android.core.AppModel;
import mobi.jalvato.android.core.MenuEntry;
import mobi.jalvato.android.u938210.R;

/**
 * The launcher: the main menu and the pages it opens in one container, the title bar set per page,
 * the dialogs, model tasks and push registration.
 */
public class UMainActivity extends BaseActivity
{
    static final int MAIN_MENU_PAGE = 1;
    static final String PREFS = "push";
    static final String PREF_REGISTRATION_ID = "registrationId";

    GoogleCloudMessaging gcm = null;
    Context context = null;
    String registrationId = "";

    private MenuAdapter menuAdapter = null;
    private MenuEntry currentEntry = null;
    ProgressDialogFragment progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        AppModel.getInstance().setActivity(this, false);
        setContentView(R.layout.main);

        // A recreated activity gets its pages back from the fragment manager, and no second splash.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, new MainMenuFragment(), "m").commit();

            if (!SplashFragment.showSplashIfNeeded(getSupportFragmentManager()))
                registerForPush();
        }
    }

    public int getMainMenuPageId()
    {
        return MAIN_MENU_PAGE;
    }

    MenuAdapter getMenuAdapter()
    {
        if (menuAdapter == null)
            menuAdapter = new MenuAdapter(this);

        return menuAdapter;
    }

    void setCurrentEntry(MenuEntry entry)
    {
        currentEntry = entry;
    }

    void setCurrentPage(int pageId)
    {
        boolean mainMenu = pageId == MAIN_MENU_PAGE;

        // After recreation the page's saved index names its entry.
        if (!mainMenu && currentEntry == null)
            currentEntry = AppModel.getInstance().getMenuEntry(((BaseContentFragment)
                getSupportFragmentManager().findFragmentById(R.id.content_frame)).pageIndex);

        actionBar.setTitle(mainMenu ? getString(R.string.app_name) : currentEntry.getTitle(), 0);
        actionBar.setBackVisible(!mainMenu);
        // Main menu: refresh (2) and compose (8).
        actionBar.setButtons(mainMenu ? 2 | 8 : 0);
    }

    void openMenuItem(int position)
    {
        BaseContentFragment page = new BaseContentFragment();

        page.pageIndex = position;
        setCurrentEntry(AppModel.getInstance().getMenuEntry(position));
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, page).addToBackStack(null).commit();
    }

    @Override
    protected void onHomeClicked()
    {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onActionButtonClicked(int id)
    {
        if (id == R.id.ab_refresh)
            new UpdateAppDialogFragment().show(getSupportFragmentManager(), "u");
        else if (id == R.id.ab_compose)
            new ComposeDialogFragment().show(getSupportFragmentManager(), "c");
    }

    @Override
    public void onBackPressed()
    {
        // Back on a page returns to the menu; on the menu it asks to exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            super.onBackPressed();
        else
            new ExitConfirmDialog().show(getSupportFragmentManager(), "x");
    }

    /**
     * 1: the splash reports it is done (true) or gone (false); 4: the exit dialog ends the app.
     */
    void onDialogFinished(int dialogId, boolean flag)
    {
        if (dialogId == 1 && flag)
            registerForPush();
        else if (dialogId == 4)
            finish();
    }

    void startUpdate()
    {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(AppModel.getInstance().getUpdateUrl())));
    }

    public void showProgress()
    {
        progress = new ProgressDialogFragment();
        progress.show(getSupportFragmentManager(), "p");
    }

    /**
     * A model task's step; a negative current ends the task, and the menu shows the model's data.
     */
    public void onTaskProgress(int current, int total, boolean cancelled)
    {
        if (progress != null)
            progress.updateProgress(current, total, cancelled);

        if (current < 0)
        {
            progress = null;

            MainMenuFragment menu =
                (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("m");

            if (menu != null)
                menu.refreshMenuHeader();
        }
    }

    private void registerForPush()
    {
        registrationId = getSharedPreferences(PREFS, MODE_PRIVATE)
            .getString(PREF_REGISTRATION_ID, "");

        if (registrationId.length() == 0)
            new PushRegistrationTask(this).execute();
    }

    void forwardPushTokenToProxy(String token)
    {
        new PushTokenTask(this).execute(token);
    }

    void storeRegistrationId(Context context, String registrationId)
    {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
            .putString(PREF_REGISTRATION_ID, registrationId).commit();
    }
}
