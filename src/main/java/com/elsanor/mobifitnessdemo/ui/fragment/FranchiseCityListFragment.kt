/*
 * Shows a searchable list of cities and passes the user's choice to a presenter. When the screen
 * reports ready, the presenter loads data and returns a CityListViewModel through onDataLoaded.
 * That call replaces the held model, redraws the list and shows or hides the progress view. The
 * adapter and view holders keep no items of their own: they read the current model through
 * lambdas, so swapping the model is enough to update them. A tap becomes an item id for the
 * presenter, whose success callback opens the franchise list.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCityListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCityListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CityListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startFranchiseList
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class FranchiseCityListFragment : DesignMvpFragment<FranchiseCityListView, FranchiseCityListPresenter>(),
    FranchiseCityListView {

    /**
     * Starts as an empty model so the adapter lambdas have something to read before the first
     * load; each onDataLoaded replaces it whole.
     */
    private var model: CityListViewModel = CityListViewModel()
    private lateinit var simpleRecyclerView: RecyclerView
    private lateinit var simpleProgressView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the two menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // If the menu has no search item, nothing is attached; otherwise each query change goes to
        // presenter.setFilter.
        SearchMenuItemHelper(
            menu.findItem(R.id.menu_search) ?: return,
            presenter::setFilter
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view) {
            simpleRecyclerView = findViewById(R.id.simpleRecyclerView)
            simpleProgressView = findViewById(R.id.simpleProgressView)
        }

        // The lambdas read the model field when called, not when created, so they always see the
        // last model assigned.
        simpleRecyclerView.adapter = CityRecyclerAdapter(
            paletteProvider = this,
            dataSizeProvider = { model.items.size },
            itemDataProvider = { model.items[it].title },
            ::onItemClicked
        )
    }

    private fun onItemClicked(position: Int) {
        // getOrNull drops taps whose position is outside the current model, for example after a
        // shorter model has replaced the one the row was bound to.
        val item = model.items.getOrNull(position) ?: return
        presenter.selectItem(item.id)
    }

    override fun onItemSelectSuccessful() {
        startFranchiseList()
    }

    /**
     * Loading starts here, after the screen is ready, rather than in onViewCreated.
     */
    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: CityListViewModel) {
        model = data
        // A full refresh is used because the whole model is replaced, not edited item by item.
        simpleRecyclerView.adapter?.notifyDataSetChanged()
        // The progress view is visible exactly while the model's isLoading flag is true.
        simpleProgressView.isVisible = model.isLoading
    }

    /**
     * variant is ignored, so every variant uses the same list layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.design_simple_list
    }

    override fun getComponentName(): String {
        return "local/cities"
    }

    class CityRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val dataSizeProvider: () -> Int,
        private val itemDataProvider: (Int) -> String,
        private val onItemClickListener: (Int) -> Unit
    ) : BaseDesignRecyclerAdapter(false, paletteProvider) {

        /**
         * The count is read through the lambda on every call, so it follows the current model.
         */
        override fun getItemCount(): Int {
            return dataSizeProvider()
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.design_simple_list_item
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            return CityViewHolder(createDesignView(parent, viewType), itemDataProvider, onItemClickListener)
        }
    }

    class CityViewHolder(
        view: View,
        private val dataProvider: (Int) -> String,
        private val onClickListener: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        /**
         * The item layout must contain a TextView with the id android.R.id.text1.
         */
        private val titleView = view.findViewById<TextView>(android.R.id.text1)

        init {
            view.setOnClickListener {
                // The position is read when the click happens, not captured when the row is bound.
                onClickListener(dataPosition)
            }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            titleView.text = dataProvider(position)
        }
    }

    companion object {

        fun newInstance(screen: String, bundle: Bundle? = null): FranchiseCityListFragment {
            return FranchiseCityListFragment().apply {
                // putAll lets the caller's bundle overwrite any keys of the same name in the
                // screen's argument bundle.
                this.arguments = DesignFragment.getArgBundle(screen).also { completeArgs ->
                    bundle?.let {
                        completeArgs.putAll(it)
                    }
                }
            }
        }
    }
}
