/*
 * Serves as the shared base for the app's screens: onCreate runs a fixed sequence of overridable
 * hooks that set the theme, inflate the content, wire the toolbar and an optional navigation
 * drawer, and set the title. Subclasses supply the content view and may override the toolbar,
 * drawer, modal and theme choices. After creation, onPostCreate sends the user to the auth screen
 * when the screen requires login, and the isAuthNeeded flag keeps onResume from loading data until
 * onAuthFinished reports success. The class also routes activity results for auth, payment and
 * sharing, answers alert dialog buttons by request code, and runs the post-notifications
 * permission flow, with appPrefs holding the user's opt-out.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.job.PointsJobService
import com.elsanor.mobifitnessdemo.api.models.NavigationItem
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment.AlertDialogBuilder
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment.AlertDialogListener
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardTracker
import com.elsanor.mobifitnessdemo.ui.widgets.resources.DrawableResMapper
import com.elsanor.mobifitnessdemo.ui.widgets.resources.ResourcesWrapper
import com.elsanor.mobifitnessdemo.utils.DrawerDrawable
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.share.DesignShareManager
import com.elsanor.mobifitnessdemo.utils.share.ShareManager
import dagger.android.support.DaggerAppCompatActivity
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

abstract class BaseActivity : DaggerAppCompatActivity(), AlertDialogListener {
    /**
     * Set true in onResume and false in onPause; requestRecreation reads it to choose between
     * recreating now and deferring to the next onResume.
     */
    var isOnForeground = false
    private var needRecreation = false
    /**
     * True while a login-only screen waits for the auth result; it blocks loadDataOnResume in
     * onResume until onAuthFinished clears it on success.
     */
    private var isAuthNeeded = false
    /**
     * Created only in configureNavigation, for a drawer-enabled, non-modal screen whose isHomeAsUp
     * is not true and that provides a drawer layout; otherwise null, so every use is null-checked.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * The menu icon with an unread badge, built in configureHomeButtonState;
     * updateUnreadNotificationCounter does nothing while it is null.
     */
    private var drawerDrawable: DrawerDrawable? = null
    /**
     * Null until initProxyResources runs, so getResources falls back to the platform resources
     * during super.onCreate.
     */
    private var proxyResources: Resources? = null
    /**
     * Holds the manager from the latest startSharing call so that unmatched activity results can
     * reach it; each new share replaces the previous one.
     */
    private var shareManager: DesignShareManager? = null

    var keyboardTracker: KeyboardTracker? = null

    /**
     * The injected fields are filled by the Dagger base class in onCreate before super.onCreate
     * returns; reading a lateinit field before that throws.
     */
    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var accountPrefs: AccountPrefs

    @Inject
    lateinit var clubPrefs: ClubPrefs

    @Inject
    lateinit var franchisePrefs: FranchisePrefs

    @Inject
    lateinit var customerProperties: CustomerProperties

    @Inject
    lateinit var spellingResHelper: SpellingResHelper

    @Inject
    lateinit var drawableResMapper: DrawableResMapper

    /**
     * A title is taken from this item only when its action differs from "none".
     */
    var navigationItem = NavigationItem.ITEM_NONE

    /**
     * The order matters: the theme is set before createContentView so inflated views pick it up,
     * and the toolbar is installed before configureNavigation, which returns early without one.
     * The drawer toggle must also exist before configureHomeButtonState chooses where to put the
     * icon.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInjectionFinished()
        initProxyResources()
        configureTheme(isThemeDark())
        createContentView()
        configureToolbar()
        configureNavigation()
        configureHomeButtonState()
        configureSoftInputMode()
        updateTitle()
    }

    /**
     * Runs after super.onCreate, by which point drawableResMapper has been injected, so the
     * wrapper can be built.
     */
    private fun initProxyResources() {
        val resources = super.getResources()
        this.proxyResources = ResourcesWrapper(resources, drawableResMapper)
    }

    override fun getResources(): Resources {
        return proxyResources ?: super.getResources()
    }

    open fun onInjectionFinished() {}

    /**
     * True when other activities sit below this one in the task, so a root screen gets the drawer
     * icon and a pushed screen gets an Up arrow. Subclasses may return null, and every caller
     * treats null like false.
     */
    open val isHomeAsUp: Boolean?
        get() = !isTaskRoot

    open fun configureTheme(isDark: Boolean) {
        if (isDark) {
            setTheme(R.style.AppBaseTheme_Dark)
        } else {
            setTheme(R.style.AppTheme)
        }
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens; subclasses may override this.
     */
    open fun configureSoftInputMode() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Each action bar setting applies only if an action bar exists after setSupportActionBar; the
     * Up arrow is shown only when isHomeAsUp is exactly true.
     */
    open fun configureToolbar() {
        setSupportActionBar(getToolbar())
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayUseLogoEnabled(false)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(isHomeAsUp == true)
        }
    }

    /**
     * Modal screens get a close icon, placed on the toggle if there is one or else directly on the
     * toolbar. When isHomeAsUp is not true, a DrawerDrawable becomes the home indicator; it uses
     * the menu icon and a badge flag from the unread count, so 3 shows a badge and 0 shows none.
     * The local isHomeAsUp holds the negated property. A non-modal screen whose property is true
     * keeps the Up arrow from configureToolbar.
     */
    open fun configureHomeButtonState() {
        val isModal = isModal()
        val isHomeAsUp = isHomeAsUp != true
        val drawerToggle = drawerToggle
        if (isModal) {
            if (drawerToggle != null) {
                drawerToggle.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)
            } else {
                val toolbar = getToolbar()
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.ic_clear_black_24dp)
                }
            }
        } else if (isHomeAsUp) {
            drawerDrawable = DrawerDrawable(this, getToolbarMenuIcon(), getToolbarMenuIconNotificationBgColor(), 0, appPrefs.unreadNotificationsCount > 0)
            if (drawerToggle != null) {
                drawerToggle.setHomeAsUpIndicator(drawerDrawable)
            } else if (supportActionBar != null) {
                supportActionBar!!.setHomeAsUpIndicator(drawerDrawable)
            }
        }
    }

    /**
     * The toggle is built only for a drawer-enabled, non-modal, root-style screen; modal screens
     * instead lock any drawer closed. Every screen with both a toolbar and a drawer layout gets
     * the keyboard-hiding listener, while a screen without a toolbar returns before any of this.
     */
    open fun configureNavigation() {
        val navigationEnabled = isDrawerEnabled() && isHomeAsUp != true && !isModal()
        val toolbar = getToolbar() ?: return
        if (navigationEnabled) {
            drawerLayout = provideDrawerLayout()
            drawerToggle = if (drawerLayout != null) {
                // From this branch the flag passed is always false, because navigationEnabled
                // requires isHomeAsUp not to be true.
                createDrawerToggle(drawerLayout!!, toolbar, isHomeAsUp == true)
            } else {
                null
            }
        } else if (isModal()) {
            val drawerLayout = provideDrawerLayout()
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        val drawerLayout = provideDrawerLayout()
        if (drawerLayout != null) {
            addDrawerListenerForHideKeyboard(drawerLayout)
        }
    }

    /**
     * With isHomeAsUp false, the built-in hamburger is turned off, the subclass menu icon is
     * shown, a tap opens the drawer, and only then is the toggle registered as a drawer listener.
     */
    private fun createDrawerToggle(layout: DrawerLayout, toolbar: Toolbar, isHomeAsUp: Boolean): ActionBarDrawerToggle {
        val toggle = ActionBarDrawerToggle(this, layout, toolbar, R.string.navigation_open, R.string.navigation_close)
        if (!isHomeAsUp) {
            toggle.setDrawerIndicatorEnabled(false)
            toggle.setHomeAsUpIndicator(getToolbarMenuIcon())
            toggle.setToolbarNavigationClickListener { openDrawer() }
            layout.addDrawerListener(toggle)
        }
        return toggle
    }

    private fun addDrawerListenerForHideKeyboard(layout: DrawerLayout) {
        layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Hide the soft keyboard once the drawer starts moving
                if (newState != DrawerLayout.STATE_IDLE) {
                    val inputMethodManager = layout.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.hideSoftInputFromWindow(layout.windowToken, 0)
                }
            }
        })
    }

    /**
     * Subclasses with a drawer return it here; configureNavigation may call this more than once in
     * a single pass.
     */
    open fun provideDrawerLayout(): DrawerLayout? {
        return null
    }

    /**
     * onActivityResult passes true only for RESULT_OK; any other result, including a cancelled
     * login, closes the screen.
     */
    open fun onAuthFinished(success: Boolean) {
        if (success) {
            isAuthNeeded = false
            loadDataOnResume()
        } else {
            finish()
        }
    }

    /**
     * Does nothing when the action is null or already matches this screen's action. For example,
     * with getNavigationAction returning "schedule" and action "schedule", no navigation starts.
     */
    fun startActivityClearTop(action: String?) {
        if (getNavigationAction() == action) return
        applyNavigationAction(action ?: return)
    }

    /**
     * A backgrounded activity is not recreated at once; the flag makes the next onResume recreate
     * it instead.
     */
    open fun requestRecreation() {
        if (isOnForeground) {
            recreate()
        } else {
            needRecreation = true
        }
    }

    private fun openDrawer() {
        if (drawerLayout != null) {
            drawerLayout!!.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Screens at least as wide as the tablet threshold get a fixed drawer width, and narrower ones
     * get the screen width minus a right margin. For example, a 1080px screen below the threshold
     * with a 168px margin gives 912px.
     */
    fun getDrawerWidth(): Int {
            val width = displayMetrics.widthPixels
            return if (width >= resources.getDimensionPixelSize(R.dimen.screen_width_tablet)) {
                resources.getDimensionPixelSize(R.dimen.navigation_fragment_width)
            } else {
                width - resources.getDimensionPixelSize(R.dimen.drawer_right_screen_margin)
            }
        }

    /**
     * Builds fresh metrics from the default display on every read.
     */
    private val displayMetrics: DisplayMetrics
        private get() {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            return metrics
        }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (drawerToggle != null) {
            drawerToggle!!.syncState()
        }
        // Evaluated here, before onResume, so the flag is already set when onResume decides
        // whether to load data.
        isAuthNeeded = isScreenAuthorizedOnly() && !accountPrefs.isLoggedIn
        if (isAuthNeeded) {
            startAuthActivity()
        }
    }

    open fun isScreenAuthorizedOnly(): Boolean = franchisePrefs.isScreenAuthorizedOnly(getNavigationAction())

    public override fun onResume() {
        super.onResume()
        isOnForeground = true
        if (needRecreation) {
            // Recreation is delayed by 10 ms and delivered on the main thread. The new instance
            // starts with needRecreation false, so the recreation does not repeat.
            Observable.timer(10, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { recreate() }
        } else if (!isAuthNeeded) {
            loadDataOnResume()
        }
    }

    open fun loadDataOnResume() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Fragments get the Up event first, and none stops at the first one that returns true;
            // only if no fragment consumes it does the screen act as Back.
            if (supportFragmentManager.fragments.none { it.onOptionsItemSelected(item) }) onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        isOnForeground = false
        super.onPause()
    }

    /**
     * Back closes an open start drawer instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Forwards the change to the drawer toggle, if one exists, so it can update its indicator.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (drawerToggle != null) {
            drawerToggle!!.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Used both by createDrawerToggle and by the DrawerDrawable in configureHomeButtonState.
     */
    open fun getToolbarMenuIcon(): Int = R.drawable.ic_menu_3_black_24dp

    open fun getToolbarMenuIconNotificationBgColor(): Int = 0

    /**
     * Reads the stored count, so appPrefs must hold the new value before this is called.
     */
    fun updateUnreadNotificationCounter() {
        if (drawerDrawable != null) {
            drawerDrawable!!.setCount(appPrefs.unreadNotificationsCount)
        }
    }

    open fun isModal(): Boolean = false

    open fun getToolbar(): Toolbar? = null

    open fun isThemeDark(): Boolean = false

    open fun getNavigationAction(): String = "none"

    open fun isDrawerEnabled(): Boolean = true

    /**
     * Returns null when the navigation item's action is "none", which makes updateTitle leave the
     * current title unchanged.
     */
    open fun getActivityTitle(): String? {
        return if (navigationItem.action != "none") navigationItem.title else null
    }

    fun updateTitle() {
        val title = getActivityTitle()
        if (title != null) {
            setTitle(title)
        }
    }

    abstract fun createContentView()

    /**
     * The result comes back to onActivityResult under REQUEST_AUTH.
     */
    open fun startAuthActivity() {
        startDesignAuth(this, REQUEST_AUTH)
    }

    /**
     * A null or empty club phone shows an alert dialog instead of starting a call.
     */
    fun callClub() {
        val phone = clubPrefs.phone

        if (phone.isNullOrEmpty()) {
            showPhoneIsInvalidDialog()
        } else {
            startPhoneCall(this, phone)
        }
    }

    private fun hasIntegrations(): Boolean {
        val integration = clubPrefs.integration

        return !integration.isNullOrEmpty()
    }

    open fun parsePaymentResult(resultCode: Int, data: Intent?) {

    }

    /**
     * Shows a long toast instead of crashing when no app can handle the intent.
     */
    fun startCalendarActivity(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogHelper.printStackTrace(e)
            Toast.makeText(this, R.string.calendar_activity_not_found_error_message, Toast.LENGTH_LONG).show()
        }

    }

    @SuppressLint("InlinedApi")
    private fun openPostNotificationsSystemSettings() {
        try {
            val intent = if (Config.hasT()) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null))
            }
            startActivity(intent, null)
        } catch (e: ActivityNotFoundException) {
            // Ignored
        }
    }

    /**
     * Opens an insert-event screen prefilled with the item's start and end times in milliseconds,
     * the workout title and the club address; a missing calendar app is handled as in the intent
     * overload.
     */
    fun startCalendarActivity(item: ScheduleItem) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.realDate.millis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.realEndTime.millis)
            .putExtra(CalendarContract.Events.TITLE, item.workout.title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, item.club.address)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogHelper.printStackTrace(e)
            Toast.makeText(this, R.string.calendar_activity_not_found_error_message, Toast.LENGTH_LONG).show()
        }
    }

    private fun showPhoneIsInvalidDialog() {
        AlertDialogBuilder(this)
            .setRequestCode(DIALOG_INVALID_PHONE)
            .setMessage(R.string.message_phone_call_cannot_be_made)
            .setPositiveButtonText(R.string.ok)
            .build()
            .show(supportFragmentManager, null)
    }

    @SuppressLint("InlinedApi")
    private fun showDialogRequestNotificationPermission(showDoNotAskAgain: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(PERMISSION_NOTIFICATION_TAG)
        if (fragment != null) {
            return
        }
        val builder = AlertDialogBuilder(this)
            .setRequestCode(DIALOG_NOTIFICATION_REQUEST)
            .setMessage(R.string.push_notification_permission_alert_request)
            .setPositiveButtonText(R.string.go_to_settings)
            .setCancelable(false)

        // The do-not-ask-again button is offered only on non-forced requests.
        if (showDoNotAskAgain) {
            builder.setNegativeButtonText(R.string.do_not_ask_again)
        }

        builder.build().show(supportFragmentManager, PERMISSION_NOTIFICATION_TAG)
    }

    @SuppressLint("WrongConstant")
    private fun applyNavigationAction(@NavigationActionInfo.Action action: String) {
        startDesignNavigation(this, action)
    }

    /**
     * Returns false when there is no intent or no extras bundle.
     */
    fun hasExtra(key: String): Boolean {
        val intent = intent
        return intent != null && intent.extras != null && intent.extras!!.containsKey(key)
    }

    /**
     * Returns a new empty Bundle when the intent has no extras, so callers never get null.
     */
    val intentExtras: Bundle
        get() {
            val intent = intent
            return intent?.extras ?: Bundle()
        }

    /**
     * REQUEST_AUTH and the payment code are handled directly. Any other code goes to the last
     * share manager, and a non-null share id returned by it schedules a points job for that id.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_AUTH -> {
                onAuthFinished(resultCode == Activity.RESULT_OK)
            }
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                parsePaymentResult(resultCode, data)
            }
            else -> {
                shareManager?.let {
                    val shareId = it.onActivityResult(requestCode, resultCode, data)

                    if (shareId != null) onShareSuccess(shareId)
                }
            }
        }
    }

    /**
     * The manager is stored after sharing starts so that its result can be matched in
     * onActivityResult.
     */
    fun startSharing(@ShareManager.Type type: Int, source: Any = Any()) {
        DesignShareManager(this).apply {
            startSharing(type, source)

            this@BaseActivity.shareManager = this
        }
    }

    private fun onShareSuccess(id: String) {
        PointsJobService.scheduleJob(this, listOf(id))
    }

    /**
     * This overload resolves the text through spellingResHelper, while the next one passes the
     * title resource id and the message string straight to the snackbar.
     */
    fun showSnackbar(messageResId: Int) {
        Snackbar.with(this)
                .message(spellingResHelper.getString(messageResId))
                .show()
    }

    fun showSnackbar(titleResId: Int, message: String) {
        Snackbar.with(this)
                .title(titleResId)
                .message(message)
                .show()
    }

    /**
     * Only the notification dialog has a positive action here; other request codes, such as the
     * invalid-phone dialog's, are ignored.
     */
    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            DIALOG_NOTIFICATION_REQUEST -> openPostNotificationsSystemSettings()
        }
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            // Stores the opt-out that makes later non-forced checkNotificationPermission calls
            // return early.
            DIALOG_NOTIFICATION_REQUEST -> appPrefs.ignorePostNotificationsPermissions = true
        }
    }

    /**
     * @return true if we should show a rationale to the user about why we need to request the
     * [Manifest.permission.POST_NOTIFICATIONS].
     */
    private fun shouldShowRequestPermissionRationale(): Boolean {
        return if (Config.hasT()) {
            ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            false
        }
    }

    private fun isNotificationPermissionGranted(): Boolean =
        NotificationManagerCompat.from(this).areNotificationsEnabled()

    /**
     * Checks if permissions to send push notifications are granted, and requests them.
     *
     * @param force if true forces the request to be shown, otherwise shows only when the user didn't choose to ignore it.
     */
    fun checkNotificationPermission(force: Boolean = false) {
        // Suppose notifications are off and no opt-out is stored. When Config.hasT() is false, a
        // non-forced call shows the dialog with the do-not-ask-again button. When Config.hasT() is
        // true and no rationale is due, the system prompt is requested directly with request code
        // 0.
        if (isNotificationPermissionGranted()) return
        if (appPrefs.ignorePostNotificationsPermissions && !force) return

        if (shouldShowRequestPermissionRationale() || !Config.hasT()) {
            showDialogRequestNotificationPermission(!force)
        } else {
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                0,
            )
        }
    }

    /**
     * Dialog request codes reach onPositiveButtonClicked and onNegativeButtonClicked, and activity
     * request codes reach onActivityResult. Equal values across the two groups, such as 50 for
     * REQUEST_AUTH and DIALOG_NOT_ACTIVATED, are therefore dispatched separately.
     */
    companion object {
        private const val TAG = "BaseActivity"
        const val REQUEST_AUTH = 50
        const val REQUEST_PAYMENT = 51
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 52
        const val DIALOG_NOT_ACTIVATED = 50
        const val DIALOG_INVALID_PHONE = 51
        private const val PERMISSION_NOTIFICATION_TAG = "permission_notification_tag"
        /**
         * Shares the value 52 with LOAD_PAYMENT_DATA_REQUEST_CODE; the two are delivered through
         * different callbacks.
         */
        const val DIALOG_NOTIFICATION_REQUEST = LOAD_PAYMENT_DATA_REQUEST_CODE
    }
}
