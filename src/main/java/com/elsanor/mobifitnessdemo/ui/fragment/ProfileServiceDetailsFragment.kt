/*
 * Shows the details of one customer service, either a membership or a package, as a RecyclerView
 * list, and turns the list's buttons into presenter calls, dialogs or screen changes.
 * onScreenReady calls loadData, which asks the presenter for the service named by the fragment's
 * param id. The presenter answers in onDataLoaded, which stores the model in data and refreshes
 * the adapter. The adapter reads data only through lambdas, so it always sees the latest model.
 * Results from the confirmation dialogs return through onPositiveButtonClicked and
 * onFreezeFinishedWithResult. The views are lateinit, so onViewCreated must run before loadData or
 * onDataLoaded touch them.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.ServiceKitPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ServiceKitView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileGuestHistory
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceFreezings
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceHistory
import com.elsanor.mobifitnessdemo.ui.common.startDesignRenewCard
import com.elsanor.mobifitnessdemo.ui.common.startDesignShopping
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.FreezeDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.RateDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ProfileServiceDetailsAdapter
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.Utils
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.Days

class ProfileServiceDetailsFragment : DesignMvpFragment<ServiceKitView, ServiceKitPresenter>(),
    ServiceKitView, FreezeDialogFragment.OnFragmentListener, AlertDialogFragment.AlertDialogListener {

    companion object {

        /**
         * Request codes that tell onPositiveButtonClicked which of the two confirmation dialogs
         * the user accepted.
         */
        private const val DIALOG_DEFREEZE = 1
        private const val DIALOG_ACTIVATE = 2

        /**
         * Starts from the screen's argument bundle and merges the optional extra bundle into it
         * with putAll. Because the extra bundle is applied last, any key it shares with the screen
         * bundle takes its value.
         */
        fun newInstance(
            screen: String,
            bundle: Bundle? = null
        ): ProfileServiceDetailsFragment = ProfileServiceDetailsFragment()
            .apply { arguments = DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } } }
    }

    private lateinit var serviceDetailsProgressBar: ProgressBar
    private lateinit var serviceDetailsRecyclerView: RecyclerView

    @Inject
    lateinit var appPrefs: AppPrefs

    /**
     * Holds EMPTY until the first onDataLoaded. The adapter's first lambda treats a blank id as
     * the sign that nothing has loaded yet.
     */
    private var data: ServiceDetailsViewModel = ServiceDetailsViewModel.EMPTY

    override fun getComponentName(): String = "profile_membership_detail"

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String = ""

    @LayoutRes
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_profile_service_details

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        serviceDetailsProgressBar = view.findViewById(R.id.serviceDetailsProgressBar)
        serviceDetailsRecyclerView = view.findViewById(R.id.serviceDetailsRecyclerView)

        // The palette name from the base fragment picks the layout set in createLayoutIds before
        // the adapter is built.
        val layoutIds = createLayoutIds(paletteName)

        val visitDurationFormat = getString(R.string.date_only_short_format)

        // Every lambda reads the current data field or calls the presenter when it runs. Replacing
        // data and calling notifyDataSetChanged is therefore enough to show a new model without
        // building a new adapter.
        serviceDetailsRecyclerView.adapter = ProfileServiceDetailsAdapter(
            this, layoutIds,
            { data.id.isNotBlank() },
            { data },
            { presenter.selectProlong() },
            { presenter.selectFutureFreeze() },
            ::onFreezeActivated,
            ::defreeze,
            ::activateService,
            ::showGuestVisits,
            ::showServiceHistory,
            visitDurationFormat
        )
    }

    override fun navigateToShopping(paramId: String) {
        activity?.let { startDesignShopping(it, paramId) }
    }

    /**
     * A completed purchase may offer the rate dialog, subject to the preferences check in
     * showRateDialog, and then confirms with a snackbar.
     */
    override fun shoppingSuccessful() {
        showRateDialog()
        showSnackbar(R.string.purchase_snackbar_success)
    }

    override fun navigateToRenewCard(paramId: String) {
        activity?.let { startDesignRenewCard(it, paramId) }
    }

    override fun renewCardSuccessful() {
        showRateDialog()
        showSnackbar(R.string.shared_successfully_message)
    }

    override fun navigateToFutureFreeze(paramId: String) {
        activity?.let { startDesignProfileServiceFreezings(it, paramId) }
    }

    /**
     * Gives the freeze dialog the service and customer ids, the minimum freeze length and the
     * freeze days left. Its result comes back through onFreezeFinishedWithResult.
     */
    private fun onFreezeActivated() =
        FreezeDialogFragment.newInstance(data.id, data.customerId, data.freezeMinDays, data.freezeLeft)
            .show(childFragmentManager, FreezeDialogFragment::class.java.simpleName)

    override fun onFreezeFinishedWithResult(freezePerformed: Boolean) {
        // Reloads only after a freeze was actually applied. Otherwise the shown model stays as it
        // is.
        if (freezePerformed) loadData()
    }

    private fun defreeze() {
        // Counts whole days from the status start to today's midnight. For example, a freeze that
        // started 3 days ago with freezeMinDays 7 gives 3 < 7, so the user sees a confirmation
        // dialog. At 7 days or more, cancelFreeze runs at once.
        val freezeDays = Days.daysBetween(data.statusStartDate, DateTime.now().withTimeAtStartOfDay()).days
        if (freezeDays >= data.freezeMinDays) {
            presenter.cancelFreeze()
        } else {
            // Without an attached context no dialog is shown and the freeze stays as it is. A
            // positive answer leads to cancelFreeze through DIALOG_DEFREEZE.
            context?.let {
                val freezeDaysText = Utils.getDays(it, freezeDays)
                val minDaysText = Utils.getDays(it, data.freezeMinDays)
                val message = getString(R.string.cancel_freeze_message_template, freezeDaysText, minDaysText)
                AlertDialogFragment.AlertDialogBuilder(it)
                    .setRequestCode(DIALOG_DEFREEZE)
                    .setMessage(message)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .build()
                    .show(childFragmentManager, null)
            }
        }
    }

    /**
     * Activation always asks the user first. presenter.activate runs only from
     * onPositiveButtonClicked.
     */
    private fun activateService() {
        AlertDialogFragment.AlertDialogBuilder(requireContext())
            .setRequestCode(DIALOG_ACTIVATE)
            .setMessage(R.string.profile_service_activate_question)
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.no)
            .build()
            .show(childFragmentManager, null)
    }

    /**
     * Declining either dialog leaves the service unchanged.
     */
    override fun onNegativeButtonClicked(
        requestCode: Int,
        params: Bundle
    ) {
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        // Any other request code is ignored.
        when (requestCode) {
            DIALOG_DEFREEZE -> presenter.cancelFreeze()
            DIALOG_ACTIVATE -> presenter.activate()
        }
    }

    private fun showGuestVisits() = presenter.selectGuestVisitHistory()

    override fun navigateToGuestVisitHistory(paramId: String) {
        activity?.let { startDesignProfileGuestHistory(it, paramId) }
    }

    private fun showServiceHistory(index: Int) {
        // The cast requires the entry at index to be a SingleServicePreview. Any other element
        // type at that position throws ClassCastException.
        val preview = data.leftServices[index] as ServiceDetailsViewModel.SingleServicePreview
        presenter.selectServiceVisitHistory(preview.id)
    }

    override fun navigateToServiceVisitHistory(paramId: String) {
        activity?.let { startDesignProfileServiceHistory(it, paramId) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        loadData()
    }

    /**
     * Shows the spinner until onDataLoaded or onError hides it. If the arguments are missing or
     * carry no param id, the presenter receives an empty string.
     */
    private fun loadData() {
        serviceDetailsProgressBar.visibility = View.VISIBLE
        presenter.setData(arguments?.getParamId() ?: "")
    }

    override fun onDataLoaded(data: ServiceDetailsViewModel) {
        this.data = data
        serviceDetailsProgressBar.visibility = View.GONE
        // The whole list is redrawn, because the adapter derives all its rows from the single data
        // object.
        serviceDetailsRecyclerView.adapter?.notifyDataSetChanged()

        // Only MEMBERSHIP and PACKAGE get a title string. Every other type passes null.
        activity?.setTitle(
            when (data.type) {
                ActiveService.ServiceType.MEMBERSHIP -> getString(R.string.membership_activity_title)
                ActiveService.ServiceType.PACKAGE -> getString(R.string.service_package_activity_title)
                else -> null
            }
        )
    }

    private fun createLayoutIds(paletteName: String): ProfileServiceDetailsAdapter.LayoutIds {
        // Only the exact name "cards" picks the card layouts. Any other palette name falls back to
        // the canvas layouts.
        return if (paletteName == "cards") {
            ProfileServiceDetailsAdapter.LayoutIds(
                bodyLayoutResId = R.layout.component_profile_service_details_body_cards,
                leftServicesHeaderResId = R.layout.component_profile_service_details_left_services_header_cards,
                leftServicesItemsLayoutResId = R.layout.component_profile_service_details_left_services_item_cards,
                leftServicesFooterResId = R.layout.component_profile_service_details_left_services_footer_cards
            )
        } else {
            ProfileServiceDetailsAdapter.LayoutIds(
                bodyLayoutResId = R.layout.component_profile_service_details_body_canvas,
                leftServicesHeaderResId = R.layout.component_profile_service_details_left_services_header_canvas,
                leftServicesItemsLayoutResId = R.layout.component_profile_service_details_left_services_item_canvas,
                leftServicesFooterResId = R.layout.component_profile_service_details_left_services_footer_canvas
            )
        }
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        // Hides the spinner shown by loadData so that a failed request does not leave it spinning.
        serviceDetailsProgressBar.visibility = View.GONE
    }

    override fun onCancelFreezeSuccess() {
        // Reloads so that the lifted freeze appears in the shown status.
        loadData()
        showSnackbar(R.string.on_lift_freeze_success)
    }

    override fun onActivateSuccess() {
        showSnackbar(R.string.service_is_activated)
    }

    override fun showRateDialog() {
        // The rate dialog appears only when the preferences allow it and the fragment is attached
        // to an activity.
        if (appPrefs.canShowRateMeDialog()) {
            activity?.let { RateDialogFragment.showDialog(it) }
        }
    }
}
