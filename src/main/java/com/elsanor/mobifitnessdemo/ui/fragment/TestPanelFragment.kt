/*
 * A debug panel screen that shows the user agent, access token, push token, club, test-mode flag
 * and host type supplied by its presenter. It also lets the user toggle test mode, switch the API
 * environment, reset ETags or all data, copy tokens and share the whole snapshot. Views are bound
 * in onViewCreated, and onScreenReady asks the presenter to load data. Results arrive through
 * onDataChanged, which replaces the cached model that sharing and host selection read. A host
 * choice comes back from a bottom-sheet dialog in onSingleChoiceDialogResult, and
 * onRestartPrepared restarts the application.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.TestPanelPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TestPanelView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TestPanelViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppSwitch

import java.util.Locale

class TestPanelFragment : DesignMvpFragment<TestPanelView, TestPanelPresenter>(), TestPanelView,
    SingleChoiceBottomSheetDialogFragment.OnFragmentListener {
    companion object {
        /**
         * Request code passed to the host dialog and matched in onSingleChoiceDialogResult, so
         * only that dialog's results are acted on.
         */
        private const val DIALOG_SELECT_HOST = 1

        /**
         * Starts from the screen's argument bundle and merges any extra bundle on top, so keys in
         * the extra bundle override keys of the same name.
         */
        fun newInstance(screen: String, bundle: Bundle? = null) = TestPanelFragment().apply {
            val argBundle = DesignFragment.getArgBundle(screen)
            bundle?.let { argBundle.putAll(it) }
            arguments = argBundle
        }
    }

    private lateinit var testPanelTestModeLabel: TextView
    private lateinit var testPanelTestModeSwitcher: AppSwitch
    private lateinit var testPanelChangeHostButton: AppMaterialButton
    private lateinit var testPanelResetEtagButton: AppMaterialButton
    private lateinit var testPanelResetButton: AppMaterialButton
    private lateinit var testPanelUserAgentView: TextView
    private lateinit var testPanelAccessTokenView: TextView
    private lateinit var accessTokenCopyButton: TextView
    private lateinit var testPanelPushTokenView: TextView
    private lateinit var pushTokenCopyButton: Button
    private lateinit var testPanelClubView: TextView
    /**
     * Holds a default model until onDataChanged replaces it; shareData and selectHostClicked read
     * this cached copy, not the views.
     */
    private var model = TestPanelViewModel()

    /**
     * Dialog indices map back to these strings by position, and the same strings are the keys of
     * the hosts map.
     */
    private val hostTypes = listOf(
        "test",
        "stage",
        "demo",
        "prod",
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and the share item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                shareData()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds a plain-text report from the cached model rather than from the on-screen text;
     * nothing is shared while the fragment has no activity.
     */
    private fun shareData() {
        activity?.startSimpleShare(
            """
            ==============================
            Info: ${model.userAgent}
            AccessToken: ${model.accessToken}
            PushToken: ${model.pushToken}
            Club: ${model.club}
            TestModeChecked: ${model.testModeChecked}
            HostType: ${model.hostType}
            ==============================
        """.trimIndent()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        testPanelTestModeLabel = view.findViewById(R.id.testPanelTestModeLabel)
        testPanelTestModeSwitcher = view.findViewById(R.id.testPanelTestModeSwitcher)
        testPanelChangeHostButton = view.findViewById(R.id.testPanelChangeHostButton)
        testPanelResetEtagButton = view.findViewById(R.id.testPanelResetEtagButton)
        testPanelResetButton = view.findViewById(R.id.testPanelResetButton)
        testPanelUserAgentView = view.findViewById(R.id.testPanelUserAgentView)
        testPanelAccessTokenView = view.findViewById(R.id.testPanelAccessTokenView)
        accessTokenCopyButton = view.findViewById(R.id.push_access_copy_button)
        testPanelPushTokenView = view.findViewById(R.id.testPanelPushTokenView)
        pushTokenCopyButton = view.findViewById(R.id.push_token_copy_button)
        testPanelClubView = view.findViewById(R.id.testPanelClubView)

        initViewListeners()
    }

    private fun initViewListeners() {
        testPanelTestModeLabel.setOnClickListener {
            // performClick toggles the switch, which fires its checked-change listener just as a
            // direct tap would.
            testPanelTestModeSwitcher.performClick()
        }
        // Also fires when onDataChanged sets isChecked to a different value, so a loaded state is
        // passed back to presenter.testModeSet.
        testPanelTestModeSwitcher.setOnCheckedChangeListener { _, isChecked ->
            presenter.testModeSet(isChecked)
        }
        testPanelChangeHostButton.setOnClickListener { selectHostClicked() }
        testPanelResetEtagButton.setOnClickListener { presenter.resetEtags() }
        testPanelResetButton.setOnClickListener { presenter.resetAllData() }
        accessTokenCopyButton.setOnClickListener {
            copyTextToClipboard(testPanelAccessTokenView.text.toString())
        }
        pushTokenCopyButton.setOnClickListener {
            copyTextToClipboard(testPanelPushTokenView.text.toString())
        }
    }

    private fun selectHostClicked() {
        // indexOf gives -1 when the current host type is not in hostTypes, for example with the
        // default model before data loads, and that -1 is passed on as selectedIndex.
        val index = hostTypes.indexOf(model.hostType)
        SingleChoiceBottomSheetDialogFragment.newInstance(
            DIALOG_SELECT_HOST,
            "Choose a environment. \nAfter changing application will be reboot",
            selectedIndex = index,
            items = hostTypes
        ).show(childFragmentManager, null)
    }

    /**
     * Maps each host type to its API host string resource; the map is rebuilt on every read and
     * needs an attached context for getString.
     */
    override val hosts: Map<String, String>
        get() = mapOf(
            "test" to getString(R.string.api_host_test),
            "stage" to getString(R.string.api_host_stage),
            "demo" to getString(R.string.api_host_demo),
            "prod" to getString(R.string.api_host_prod),
        )

    override fun onSingleChoiceDialogResult(requestCode: Int, index: Int) {
        when (requestCode) {
            DIALOG_SELECT_HOST -> {
                // getOrNull drops an out-of-range index such as -1, so an invalid selection leaves
                // the host unchanged.
                val hostType = hostTypes.getOrNull(index) ?: return
                presenter.setHostType(hostType)
            }
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Starts the load whose result comes back through onDataChanged.
        presenter.loadData()
    }

    override fun getComponentName(): String {
        return "local/test_panel"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_test_panel
    }

    override fun onDataChanged(data: TestPanelViewModel) {
        model = data
        // For example, hostType "stage" gives "Environment: STAGE"; the uppercasing uses the
        // device's default locale.
        val hostDescription = "Environment: ${data.hostType.uppercase(Locale.getDefault())}"
        testPanelUserAgentView.text = model.userAgent
        testPanelAccessTokenView.text = model.accessToken
        testPanelPushTokenView.text = model.pushToken
        testPanelClubView.text = model.club
        testPanelTestModeSwitcher.isChecked = model.testModeChecked
        testPanelChangeHostButton.text = hostDescription
    }

    override fun onRestartPrepared() {
        // Does nothing while the fragment has no activity.
        activity?.restartApplication()
    }

    override fun onETagsClearSuccessful() {
        showSnackbarWithDescription("ETags cleared", "ETags cleared")
    }

    private fun copyTextToClipboard(text: String) {
        // Empty token views are skipped, so no empty clip is copied and no toast is shown.
        if(text.isEmpty()) return
        val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            as ClipboardManager
        // The clip carries only the text; the fixed label is its description.
        val clipData = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(requireContext(), R.string.test_panel_toast_copy_text, Toast.LENGTH_SHORT)
            .show()
    }
}
