/*
 * Shows the details of one salon service and sends its id back to the calling activity when the
 * user confirms. The caller builds arguments with with() and passes them to newInstance(). After
 * onViewCreated binds the views, onScreenReady asks the presenter to load the service by id, and
 * the presenter answers through onDataLoaded. Pressing the confirm button calls onSelected, which
 * sets the activity result and finishes the activity. Both the loading and the result use the id
 * stored in the fragment arguments.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServiceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordServiceDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide

class SalonRecordServiceDetailsFragment : DesignMvpFragment<SalonRecordServiceDetailsView, SalonRecordServiceDetailsPresenter>(), SalonRecordServiceDetailsView {

    //region Views

    private lateinit var salonRecordServiceDetailsConfirmButton: AppMaterialButton

    /**
     * The group title is bound here but onDataLoaded always hides it.
     */
    private lateinit var salonRecordServiceDetailsGroupTitleView: TextView
    private lateinit var salonRecordServiceDetailsTitleView: TextView
    private lateinit var salonRecordServiceDetailsDurationView: TextView
    private lateinit var salonRecordServiceDetailsPriceView: TextView
    private lateinit var salonRecordServiceDetailsDescriptionView: TextView

    /**
     * Views must be bound here before onDataLoaded or onSelected run, because the lateinit fields
     * throw if read first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        salonRecordServiceDetailsConfirmButton = view.findViewById(R.id.salonRecordServiceDetailsConfirmButton)
        salonRecordServiceDetailsGroupTitleView = view.findViewById(R.id.salonRecordServiceDetailsGroupTitleView)
        salonRecordServiceDetailsTitleView = view.findViewById(R.id.salonRecordServiceDetailsTitleView)
        salonRecordServiceDetailsDurationView = view.findViewById(R.id.salonRecordServiceDetailsDurationView)
        salonRecordServiceDetailsPriceView = view.findViewById(R.id.salonRecordServiceDetailsPriceView)
        salonRecordServiceDetailsDescriptionView = view.findViewById(R.id.salonRecordServiceDetailsDescriptionView)
        salonRecordServiceDetailsConfirmButton.setOnClickListener { onSelected() }
    }

    /**
     * Puts the service id into the result intent under the result key, so the caller reads it back
     * with that same key. If the fragment is detached, activity is null and nothing happens. A
     * missing id argument puts a null extra.
     */
    override fun onSelected() {
        activity?.let {
            val confirmResultIntent = Intent().putExtra(getArgResultKey(), getArgServiceId())
            it.setResult(Activity.RESULT_OK, confirmResultIntent)
            it.finish()
        }
    }

    //endregion

    //region Lifecycle

    override fun onScreenReady() {
        super.onScreenReady()
        // Without an id argument, the presenter gets an empty string instead of null.
        presenter.getData(getArgServiceId() ?: "")
    }

    override fun onDataLoaded(data: SalonRecordViewModel.Service) {
        salonRecordServiceDetailsGroupTitleView.visibility = View.GONE
        salonRecordServiceDetailsTitleView.setTextOrHide(data.title)
        // The duration picks the plural form and also fills the number into it, so a duration of 1
        // and a duration of 5 can use different wordings.
        salonRecordServiceDetailsDurationView.text = getDurationText(data)
        salonRecordServiceDetailsPriceView.text = data.priceText
        salonRecordServiceDetailsDescriptionView.text = data.description
    }

    //endregion

    //region Helpers

    private fun getDurationText(service: SalonRecordViewModel.Service) =
            resources.getQuantityString(R.plurals.duration, service.duration, service.duration)

    private fun getArgServiceId() =
            arguments?.getString(EXTRA_SERVICE_ID)

    /**
     * with() can store a null result key, and getString then returns null, so the result falls
     * back to "data". For example, with(serviceId = "42") returns its result under "data".
     */
    private fun getArgResultKey() =
            arguments?.getString(EXTRA_RESULT_KEY) ?: DEFAULT_RESULT_KEY

    //endregion

    //region Base class overrides

    override fun getCanvasLayoutId(variant: String) = R.layout.component_salon_record_service_details_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_salon_record_service_details_cards

    override fun getComponentName() = "salon_booking_service_detail"

    //endregion

    //region Companion

    companion object {

        private const val DEFAULT_RESULT_KEY = "data"

        private const val EXTRA_SERVICE_ID = "extra_service_id"
        private const val EXTRA_RESULT_KEY = "extra_result_key"

        /**
         * Writes into the given bundle, or into a new one. Existing values under these two keys
         * are overwritten.
         */
        fun with(
                bundle: Bundle? = null,
                serviceId: String,
                resultKey: String? = null
        ): Bundle =
                (bundle ?: Bundle()).apply {
                    putString(EXTRA_SERVICE_ID, serviceId)
                    putString(EXTRA_RESULT_KEY, resultKey)
                }

        fun newInstance(screen: String, args: Bundle? = null) =
                SalonRecordServiceDetailsFragment().apply {
                    // The caller's args are copied over the base screen bundle with putAll, so on
                    // a key clash the caller's value wins.
                    arguments = DesignFragment.getArgBundle(screen).also { bundle -> args?.let { bundle.putAll(args) } }
                }
    }

    //endregion
}
