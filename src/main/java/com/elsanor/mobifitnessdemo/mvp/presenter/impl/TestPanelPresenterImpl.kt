/*
 * Backs a testing panel. loadData snapshots the user agent, tokens, club, test-mode flag and
 * current host into one view model. Toggling test mode writes the preference and clears the stored
 * ETags. Choosing another host resets all app data, saves the new host and asks the view to
 * prepare a restart. resetAllData does the same reset without changing the host. Host names and
 * URLs come from the view's hosts map, so nothing loads without a view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.content.Context
import android.preference.PreferenceManager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Etag
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TestPanelPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TestPanelView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TestPanelViewModel
import com.elsanor.mobifitnessdemo.utils.Prefs
import rx.Observable

class TestPanelPresenterImpl(
    accountLogic: AccountLogic,
    private val serverPrefs: ServerPrefs,
    private val clubPrefs: ClubPrefs,
    private val db: DatabaseHelper,
    private val context: Context
) : BaseAppPresenter<TestPanelView>(accountLogic), TestPanelPresenter {

    /**
     * The preference key is read from the same string resource that Prefs reads by id, so writes
     * through this key are seen by Prefs.getBoolean.
     */
    private val testModeKey: String
        get() = context.getString(R.string.pref_api_testing_mode)

    override fun loadData() {
        // Without an attached view there is no hosts map, and nothing is loaded.
        val hosts = view?.hosts ?: return
        val model = TestPanelViewModel(
            userAgent = Config.getUserAgent(),
            accessToken = serverPrefs.accessToken.orEmpty(),
            pushToken = Prefs.getString(R.string.pref_last_sent_gcm_token).orEmpty(),
            club = "${clubPrefs.id} ${clubPrefs.title.orEmpty()}".trim(),
            testModeChecked = Prefs.getBoolean(R.string.pref_api_testing_mode),
            hostType = hosts.entries.firstOrNull { it.value == serverPrefs.host }?.key.orEmpty()
        )
        runViewAction { view?.onDataChanged(model) }
    }

    override fun testModeSet(checked: Boolean) {
        // Setting the value the preference already holds writes nothing and keeps the ETags.
        if (Prefs.getBoolean(R.string.pref_api_testing_mode) == checked) {
            return
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(testModeKey, checked)
            .apply()
        // Each real change of the test-mode flag also clears the stored ETags, which reports
        // onETagsClearSuccessful to the view.
        resetEtags()
    }

    // Another server knows nothing of this one's data: everything is forgotten and the app restarts
    override fun setHostType(hostType: String) {
        // An unknown host type or an unchanged host does nothing.
        val host = view?.hosts?.get(hostType) ?: return
        if (host == serverPrefs.host) {
            return
        }
        // The host is written in doOnNext, so it changes only after resetAppData emits. If the
        // reset fails, the old host stays.
        accountLogic.resetAppData()
            .doOnNext { serverPrefs.host = host }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    runViewAction { view?.onRestartPrepared() }
                }
            })
    }

    override fun resetEtags() {
        // The clear runs inside fromCallable, so the database work goes through handleThreads
        // along with the result.
        Observable.fromCallable {
            db.clear(Etag::class.java)
            true
        }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    runViewAction { view?.onETagsClearSuccessful() }
                }
            })
    }

    /**
     * The same reset and restart as setHostType, but the host setting is left as it is.
     */
    override fun resetAllData() {
        accountLogic.resetAppData()
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    runViewAction { view?.onRestartPrepared() }
                }
            })
    }
}
