/*
 * Shows a list of franchise countries and lets the user pick one or scan a QR code, passing both
 * actions to the presenter. The presenter sends a CountryListViewModel through onDataLoaded, which
 * replaces the model. The adapter reads that model through lambdas, so it keeps no copy of the
 * list. After a country is selected, the presenter calls onItemSelectSuccessful, which opens the
 * city list. onFranchiseApplied closes the activity with RESULT_OK and restarts the app, and data
 * loading starts only when onScreenReady runs.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCountryListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCountryListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CountryListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.common.startFranchiseCityList
import com.elsanor.mobifitnessdemo.ui.dialog.QrScanner
import com.elsanor.mobifitnessdemo.ui.dialog.QrScannerDialogFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class FranchiseCountryListFragment : DesignMvpFragment<FranchiseCountryListView, FranchiseCountryListPresenter>(),
    FranchiseCountryListView, QrScannerDialogFragment.QrScannerResultListener {

    companion object {
        /**
         * The caller's extra bundle is merged into the screen argument bundle with putAll, so any
         * of its keys that match keys from getArgBundle overwrite them.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): FranchiseCountryListFragment {
            val fragment = FranchiseCountryListFragment()
            val argBundle = DesignFragment.getArgBundle(screen)
            bundle?.let { argBundle.putAll(it) }
            fragment.arguments = argBundle
            return fragment
        }
    }

    private lateinit var simpleRecyclerView: RecyclerView
    private lateinit var simpleProgressView: View

    /**
     * onDataLoaded replaces this whole instance. The adapter lambdas read this property on every
     * call, so they always see the latest model.
     */
    private var model = CountryListViewModel()

    override fun getComponentName() = "local/countries"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without this call, the options-menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.countries_list_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // If either menu item is missing, the method returns early, so neither the search filter
        // nor the scan listener is wired.
        val searchMenuItem = menu.findItem(R.id.menu_search) ?: return
        val barcodeMenuItem = menu.findItem(R.id.bar_code) ?: return
        SearchMenuItemHelper(searchMenuItem, presenter::setFilter)
        barcodeMenuItem.setOnMenuItemClickListener {
            showQrScannerDialog()
            // Returning true marks the click as handled.
            true
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        simpleRecyclerView = view.findViewById(R.id.simpleRecyclerView)
        simpleProgressView = view.findViewById(R.id.simpleProgressView)

        // The lambdas close over this fragment, so item count and titles come from whatever model
        // is current when the RecyclerView asks.
        simpleRecyclerView.adapter =
            CountryRecyclerAdapter(this, { model.items.size }, { model.items[it].title }, this::onItemClicked)
    }

    internal fun onItemClicked(position: Int) {
        // getOrNull ignores clicks on positions that no longer exist, for example position 5 after
        // a reload left only 3 items.
        model.items.getOrNull(position)?.let {
            presenter.selectItem(it.id)
        }
    }

    override fun onItemSelectSuccessful() {
        startFranchiseCityList(this)
    }

    override fun onFranchiseApplied() {
        // If the fragment is detached, activity is null and nothing happens. The result is set
        // before finish so the caller receives RESULT_OK.
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
            restartApplication(it)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.design_simple_list

    override fun onDataLoaded(data: CountryListViewModel) {
        model = data

        // The whole model is replaced at once, so the full data set is redrawn. The progress view
        // stays shown while the new model reports isLoading.
        simpleRecyclerView.adapter?.notifyDataSetChanged()
        simpleProgressView.isVisible = model.isLoading
    }

    private fun showQrScannerDialog() {
        // The tag lookup stops repeated taps from stacking a second scanner dialog.
        if (parentFragmentManager.findFragmentByTag("QR_SCANNER_DIALOG") == null) {
            val fragment = QrScannerDialogFragment()
            fragment.setQrScannerResultListener(this)
            fragment.show(parentFragmentManager, "QR_SCANNER_DIALOG")
        }
    }

    override fun onQrCodeScanned(scanner: QrScanner, parsedUrl: Uri) {
        presenter.onQrCodeScanned(scanner, parsedUrl)
    }

    class CountryRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val dataSizeProvider: () -> Int,
        private val itemDataProvider: (position: Int) -> String?,
        private val onItemClickListener: (position: Int) -> Unit
    ) : BaseDesignRecyclerAdapter(false, paletteProvider) {
        /**
         * The item count is read on demand from the fragment's current model.
         */
        override fun getItemCount() = dataSizeProvider.invoke()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder =
            CountryViewHolder(createDesignView(parent, viewType), itemDataProvider, onItemClickListener)

        override fun getLayoutId(viewType: Int) = R.layout.design_simple_list_item
    }

    class CountryViewHolder(
        itemView: View,
        private val dataProvider: (Int) -> String?,
        private val onClickListener: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(android.R.id.text1)

        init {
            // dataPosition is read at click time rather than captured here, because one holder is
            // reused for different rows.
            itemView.setOnClickListener { view ->
                onClickListener(dataPosition)
            }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            // A null title leaves the row text empty.
            titleView.text = dataProvider.invoke(position)
        }
    }

}
