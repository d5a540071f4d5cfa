/*
 * This is the launch screen. On its first creation it asks the presenter to handle the launch, and
 * on the first resume it has the presenter load data. The SplashView callbacks then either open
 * franchise selection, start the next screens over the main screen and finish, or show a blocking
 * dialog. launchStarted is saved across recreation so that loadData runs only once per launch.
 */
package com.elsanor.mobifitnessdemo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.mvp.presenter.SplashPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SplashView
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.common.BaseActivity
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.common.getNavigationIntent
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import javax.inject.Inject

/**
 * The launcher: prepares the app and opens the first screen.
 */
class SplashActivity : BaseMvpActivity<SplashPresenter>(), SplashView {

    companion object {
        private const val STATE_LAUNCH_STARTED = "launch_started"
        private const val TAG_BLOCKING_DIALOG = "blocking_dialog"

        /**
         * CLEAR_TASK takes effect only together with NEW_TASK, and it empties the existing task,
         * so the started screen becomes the task's root.
         */
        private const val NEW_TASK_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        fun createNewTaskIntent(context: Context): Intent =
            Intent(context, SplashActivity::class.java).addFlags(NEW_TASK_FLAGS)

        /**
         * Opens the app on the screen of a push message; [uri] holds its type and data.
         */
        fun createPushIntent(context: Context, uri: Uri): Intent =
            createNewTaskIntent(context).setData(uri)

        /**
         * The screens to open after the launch, bottom first: over the main screen comes the push target,
         * else the choice of the default club, else the visit rating when one is due.
         */
        fun getNextIntents(
            activity: Activity,
            pushStack: List<Intent>?,
            needToSelectClub: Boolean,
            needToShowRating: Boolean
        ): List<Intent> {
            // With no home intent the result is empty, and launchNextActivityIfNeeded then only
            // finishes.
            val main = getNavigationIntent(activity, NavigationActionInfo.HOME) ?: return emptyList()
            return when {
                // A push stack outranks club selection and rating. For example, a stack [A, B]
                // gives [main, A', B'], where the copies lose their task flags, so the stack's own
                // entries do not reset the task.
                !pushStack.isNullOrEmpty() -> listOf(main) + pushStack.map { Intent(it).removeTaskFlags() }
                needToSelectClub -> listOf(main, ClubListActivity.createSetDefaultIntent(activity))
                needToShowRating -> listOf(main, activity.createScreenIntent(DesignId.SCREEN_ID_RATE_VISIT))
                else -> listOf(main)
            }
        }

        // A push stack is built to start a task of its own; here it goes over the main screen
        private fun Intent.removeTaskFlags(): Intent = apply {
            // TASK_ON_HOME is removed as well, because these intents are started in the current
            // task together with main.
            removeFlags(NEW_TASK_FLAGS or Intent.FLAG_ACTIVITY_TASK_ON_HOME)
        }
    }

    @Inject
    lateinit var mvpPresenter: SplashPresenter

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    private var launchStarted = false

    override fun getPresenter(): SplashPresenter = mvpPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, R.layout.design_base_list_item_loading, NavigationActionInfo.NONE, false)
        supportActionBar?.hide()
        // Restoring the flag keeps a recreated activity from calling handleAppLaunch or loadData a
        // second time.
        launchStarted = savedInstanceState?.getBoolean(STATE_LAUNCH_STARTED) ?: false
        if (!launchStarted) {
            presenter.handleAppLaunch()
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        if (!launchStarted) {
            // The flag is set before loadData, so a second resume during loading does not start it
            // again.
            launchStarted = true
            presenter.loadData()
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(STATE_LAUNCH_STARTED, launchStarted)
    }

    override fun selectFranchise() {
        startActivity(createScreenIntent(DesignId.SCREEN_ID_COUNTRIES).addFlags(NEW_TASK_FLAGS))
        finish()
    }

    override fun launchNextActivityIfNeeded() {
        // The push stack is built from the launch intent's data URI and the current club id. It is
        // null when there is no data or the builder returns nothing.
        val pushStack = intent?.data?.let { uri ->
            pushNotificationManager.getTaskStackBuilder(this, clubPrefs.id, uri)?.intents?.toList()
        }
        val intents = getNextIntents(this, pushStack, presenter.needToSelectClub(), presenter.needToShowRating())
        if (intents.isNotEmpty()) {
            // The last intent in the array ends up on top, which is why getNextIntents orders them
            // bottom first.
            startActivities(intents.toTypedArray())
        }
        // The splash finishes even when there is nothing to start.
        finish()
    }

    override fun showBlockingDialog() {
        // The fragment manager keeps the dialog across recreation, so this check stops a second
        // copy from stacking on top.
        if (supportFragmentManager.findFragmentByTag(TAG_BLOCKING_DIALOG) != null) return
        // The dialog cannot be dismissed by back or an outside tap; its button reports under
        // request code DIALOG_NOT_ACTIVATED.
        AlertDialogFragment.AlertDialogBuilder(this)
            .setRequestCode(BaseActivity.DIALOG_NOT_ACTIVATED)
            .setMessage(R.string.application_disabled_contact_administrator)
            .setPositiveButtonText(R.string.ok)
            .setCancelable(false)
            .build()
            .show(supportFragmentManager, TAG_BLOCKING_DIALOG)
    }
}
