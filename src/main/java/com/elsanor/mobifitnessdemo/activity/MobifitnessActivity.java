/*
 * Abstract base activity that receives its layout id, navigation action and drawer flag through
 * its own onCreate overload, then uses them to build the content view, choose the navigation item
 * and title, and report drawer state. The three fields are set before super.onCreate so that any
 * of the overrides below called during it already see them. After creation it registers with the
 * default EventBus and handles four events on the main thread, unregistering in onDestroy. It also
 * offers snackbar helpers and closes itself from one confirmation dialog.
 */
package com.elsanor.mobifitnessdemo.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo;
import com.elsanor.mobifitnessdemo.event.ClearTaskStackEvent;
import com.elsanor.mobifitnessdemo.event.PointsAddedRemotelyEvent;
import com.elsanor.mobifitnessdemo.event.ThemeChangedEvent;
import com.elsanor.mobifitnessdemo.event.UnreadNotificationCountChangedEvent;
import com.elsanor.mobifitnessdemo.snackbar.Snackbar;
import com.elsanor.mobifitnessdemo.ui.common.BaseActivity;
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment;
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardTracker;

import de.greenrobot.event.EventBus;

public abstract class MobifitnessActivity extends BaseActivity {

    public static final String EXTRA_ID = "EXTRA_ID";

    private int contentViewId;
    public Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private String navigationItemAction;
    /**
     * Starts false, so the drawer depends only on the navigation action unless a subclass passes
     * true.
     */
    private boolean drawerEnabled = false;

    /**
     * Subclasses must call this overload rather than the plain onCreate, or contentViewId stays 0
     * and the action stays null. EventBus registration comes after super.onCreate and updateTitle,
     * so no event handler runs before the activity is set up.
     */
    public void onCreate(Bundle savedInstanceState,
                         int contentViewId,
                         @NavigationActionInfo.Action String navigationAction,
                         boolean drawerEnabled) {
        this.drawerEnabled = drawerEnabled;
        this.contentViewId = contentViewId;
        this.navigationItemAction = navigationAction;
        super.onCreate(savedInstanceState);
        updateTitle();
        EventBus.getDefault().register(this);
    }

    /**
     * Subclasses can return false to stay alive when a ThemeChangedEvent arrives instead of being
     * recreated.
     */
    public boolean restartOnThemeChange() {
        return true;
    }

    @Override
    public boolean isDrawerEnabled() {
        // With drawerEnabled false, an action of "none" gives false, while any other action,
        // including null, gives true; passing drawerEnabled true always gives true.
        return drawerEnabled || !"none".equals(navigationItemAction);
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public void onInjectionFinished() {

    }

    /**
     * Both branches inflate the subclass layout with attachToRoot false and then add it, so the
     * frame's layout params apply to it; only the drawer layout also sizes the navigation
     * container to getDrawerWidth().
     */
    @Override
    public void createContentView() {
        ViewGroup frameLayout;
        if (isDrawerEnabled()) {
            setContentView(R.layout.activity_base);
            frameLayout = findViewById(R.id.activityFrame);
            frameLayout.addView(getLayoutInflater().inflate(contentViewId, frameLayout, false));
            findViewById(R.id.navigationFragmentContainer).getLayoutParams().width = getDrawerWidth();
        } else {
            setContentView(R.layout.activity_base_simple);
            frameLayout = findViewById(R.id.activityFrame);
            frameLayout.addView(getLayoutInflater().inflate(contentViewId, frameLayout, false));
        }
        // The keyboard tracker watches the frame that holds the content, measured against the
        // screen height stored in app prefs.
        setKeyboardTracker(new KeyboardTracker(frameLayout, appPrefs.getScreenHeight()));
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
    }

    @Override
    public void configureNavigation() {
        super.configureNavigation();
        // Runs after the base navigation setup, then picks the item whose action matches the one
        // passed to onCreate.
        setNavigationItem(franchisePrefs.findNavigationItemByAction(navigationItemAction));
    }

    @Override
    public DrawerLayout provideDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public String getNavigationAction() {
        return navigationItemAction;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity no longer receives bus
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up button behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle params) {
        // Only a positive click on the dialog opened with request code 50 closes the activity; all
        // other request codes are ignored.
        if (requestCode == 50) {
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle params) {
    }

    public void showSnackbar(String title, String message) {
        Snackbar
                .with(this)
                .title(title)
                .message(message)
                .show();
    }

    /**
     * The title becomes the snackbar text, and the description appears only when the user taps the
     * Details action, in an alert dialog.
     */
    public void showSnackbarWithDescription(String title, String description) {
        Snackbar
                .with(this)
                .message(title)
                .action(R.string.details, () -> showSnackbarDescription(description))
                .show();
    }

    private void showSnackbarDescription(String description) {
        new AlertDialogFragment.AlertDialogBuilder(this)
                .setMessage(description)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    public void onEventMainThread(ClearTaskStackEvent event) {
        // Only activities in the background that are not already finishing close themselves, so
        // the visible activity stays while the ones behind it clear.
        if (!isOnForeground() && !isFinishing()) {
            finish();
        }
    }

    public void onEventMainThread(PointsAddedRemotelyEvent event) {
        isOnForeground();
    }

    public void onEventMainThread(UnreadNotificationCountChangedEvent event) {
        updateUnreadNotificationCounter();
    }

    /**
     * Recreates the activity so the new theme applies, unless restartOnThemeChange is overridden
     * to return false.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        if (restartOnThemeChange())
            requestRecreation();
    }
}
