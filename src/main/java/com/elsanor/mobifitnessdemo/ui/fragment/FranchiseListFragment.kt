/*
 * Shows a searchable list of franchises and, once the user picks one and the presenter confirms
 * it, finishes the host activity with an OK result and restarts the app. The fragment keeps the
 * current FranchiseListViewModel in a field. The adapter and view holders read that field through
 * lambdas, so storing a new model in onDataLoaded and notifying the adapter is enough to refresh
 * the rows. Loading starts in onScreenReady, search text from the options menu goes to the
 * presenter's filter, and a row click sends the item id to the presenter, which answers through
 * onItemSelectSuccessful.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FranchiseListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.restartApplication
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class FranchiseListFragment : DesignMvpFragment<FranchiseListView, FranchiseListPresenter>(), FranchiseListView {

    companion object {
        private const val CONFIRM_PARAM_ID = "franchise_id"

        /**
         * The base arguments come from DesignFragment.getArgBundle for the screen name. Any extra
         * bundle entries are then copied over them, so a key present in both takes the extra
         * bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): FranchiseListFragment {
            return FranchiseListFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    bundle?.let {
                        putAll(it)
                    }
                }
            }
        }
    }

    private lateinit var simpleProgressView: View
    private lateinit var simpleRecyclerView: RecyclerView
    /**
     * Begins as a default-constructed model so the adapter can be attached before the first load.
     * onDataLoaded replaces it as a whole.
     */
    private var model = FranchiseListViewModel()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without this call, the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Leaves the menu untouched if it has no search item.
        val item = menu.findItem(R.id.menu_search) ?: return
        presenter.let {
            SearchMenuItemHelper(item) { filter ->
                it.setFilter(filter)
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        simpleRecyclerView = view.findViewById(R.id.simpleRecyclerView)
        simpleProgressView = view.findViewById(R.id.simpleProgressView)
        // The size and item lambdas read the model field each time they are called, so the adapter
        // always sees the model that onDataLoaded stored last.
        simpleRecyclerView.adapter = FranchiseRecyclerAdapter(this, { model.items.size }, { model.items[it] }) {
            onItemClicked(it)
        }
    }

    private fun onItemClicked(position: Int) {
        // A position outside the current items, such as a click on a row from a longer list that
        // has since been replaced, is ignored.
        val selected = model.items.getOrNull(position) ?: return
        val bundle = Bundle()
            .apply {
                putString(CONFIRM_PARAM_ID, selected.id)
            }
        // The id is stored in a bundle and read back before it goes to the presenter. A null id
        // stops here and nothing is selected.
        val resultId = bundle.getString(CONFIRM_PARAM_ID) ?: return
        presenter.selectItem(resultId)
    }

    override fun onItemSelectSuccessful() {
        activity?.apply {
            // The result is set before finish so the caller receives RESULT_OK. restartApplication
            // is then called on the same activity.
            setResult(Activity.RESULT_OK)
            finish()
            restartApplication()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: FranchiseListViewModel) {
        model = data
        simpleRecyclerView.adapter?.notifyDataSetChanged()
        // The progress view follows the loading flag of each new model, so it shows while loading
        // and hides otherwise.
        simpleProgressView.visibility = if (model.isLoading) View.VISIBLE else View.GONE
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.design_simple_list

    override fun getComponentName() = "local/franchises"

    /**
     * Holds no data itself: the item count and rows come from the supplied providers. Every row
     * uses the same franchise item layout, whatever the view type.
     */
    class FranchiseRecyclerAdapter(
        paletteProvider: ColorStyler.PaletteProvider,
        private val dataSizeProvider: () -> Int,
        private val itemDataProvider: (Int) -> FranchiseListViewModel.Item,
        private val onItemClickListener: (Int) -> Unit
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

        override fun getItemCount(): Int {
            return dataSizeProvider()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val itemView = createDesignView(parent, viewType)
            return FranchiseViewHolder(itemView, itemDataProvider, onItemClickListener)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.design_franchise_list_item
        }
    }

    class FranchiseViewHolder(
        view: View,
        private val dataProvider: (Int) -> FranchiseListViewModel.Item,
        private val onClickListener: (Int) -> Unit
    ) : SimpleRecyclerViewHolder(view) {

        private val imageView: ImageView = itemView.findViewById(R.id.franchiseItemLogoView)
        private val titleView: TextView = itemView.findViewById(R.id.franchiseItemTitleView)

        init {
            // Reports the holder's dataPosition as it is when the click happens, not as it was
            // when the listener was set.
            itemView.setOnClickListener {
                onClickListener.invoke(dataPosition)
            }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val item = dataProvider.invoke(position)
            // For example, title "Gym" with code "01" is shown as "Gym (01)", while a blank code
            // shows only "Gym".
            titleView.text = if (item.code.isBlank()) item.title else "${item.title} (${item.code})"
            // A blank URL falls back to the gray logo drawable. Otherwise the image is loaded,
            // cropped to a circle and cross-faded in.
            if (item.imageUrl.isBlank()) {
                imageView.setImageResource(R.drawable.ic_about_logo_mobifitness_gray)
            } else {
                GlideApp.with(imageView)
                    .load(item.imageUrl)
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
        }
    }
}
