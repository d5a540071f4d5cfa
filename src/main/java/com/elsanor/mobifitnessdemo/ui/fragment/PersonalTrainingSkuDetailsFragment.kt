/*
 * Shows the details of one personal-training SKU and lets the user choose it. The SKU id travels
 * in the arguments under ARG_ID: withId puts it in a bundle, and newInstance merges that bundle
 * into the screen's argument bundle. onScreenReady passes the id to the presenter's getData, and
 * the presenter answers through onDataLoaded, which fills the views bound in onViewCreated.
 * Choosing the SKU calls selectSku, and onSkuSelected returns RESULT_OK to the activity and closes
 * it.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkuDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide

class PersonalTrainingSkuDetailsFragment : DesignMvpFragment<PersonalTrainingSkuDetailsView, PersonalTrainingSkuDetailsPresenter>(), PersonalTrainingSkuDetailsView {
    override fun getComponentName(): String = "personal_training_services_detail"

    private lateinit var personalTrainingSkuTitle: TextView
    private lateinit var personalTrainingSkuPrice: TextView
    private lateinit var personalTrainingSkuDescription: TextView
    private lateinit var personalTrainingSkuSelect: AppMaterialButton
    private lateinit var personalTrainingSkuDescriptionContainer: View

    /**
     * The variant is ignored, so every variant gets this layout.
     */
    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_personal_training_sku_details

    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_personal_training_sku_details_cards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        personalTrainingSkuTitle = view.findViewById(R.id.personalTrainingSkuTitle)
        personalTrainingSkuPrice = view.findViewById(R.id.personalTrainingSkuPrice)
        personalTrainingSkuDescription = view.findViewById(R.id.personalTrainingSkuDescription)
        personalTrainingSkuSelect = view.findViewById(R.id.personalTrainingSkuSelect)
        personalTrainingSkuDescriptionContainer = view.findViewById(R.id.personalTrainingSkuDescriptionContainer)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // With no id argument nothing is requested, and the views keep their layout defaults.
        arguments?.getString(ARG_ID)?.let { presenter.getData(it) }
    }

    override fun onDataLoaded(data: PersonalTrainingViewModel.Sku) {
        personalTrainingSkuTitle.text = data.title
        personalTrainingSkuPrice.setTextOrHide(data.priceText)
        personalTrainingSkuDescription.text = data.description
        // isNotBlank hides the container for empty or whitespace-only text, so a description of "
        // " hides it.
        personalTrainingSkuDescriptionContainer.visibility = if (data.description.isNotBlank()) View.VISIBLE else View.GONE
        personalTrainingSkuSelect.setOnClickListener {
            // The id is read again at click time, and if it is missing the click does nothing.
            val skuId = arguments?.getString(ARG_ID) ?: return@setOnClickListener
            presenter.selectSku(skuId)
        }
    }

    override fun onSkuSelected() {
        // If the fragment is detached, activity is null and both calls are skipped.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    companion object {
        private const val ARG_ID = "id"
        /**
         * A null id is still written under ARG_ID, and getString then returns null, so no data is
         * loaded.
         */
        fun withId(bundle: Bundle? = null, id: String?) = (bundle ?: Bundle()).apply {
            putString(ARG_ID, id)
        }

        fun newInstance(screen: String, bundle: Bundle? = null) = PersonalTrainingSkuDetailsFragment().apply {
            arguments = DesignFragment.getArgBundle(screen).apply {
                // The caller's entries are copied last, so they replace any matching keys from
                // getArgBundle.
                bundle?.let { putAll(it) }
            }
        }
    }
}
