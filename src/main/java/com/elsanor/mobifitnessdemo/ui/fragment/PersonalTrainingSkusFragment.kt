/*
 * Shows a searchable, sectioned list of personal-training SKUs and closes the host activity once a
 * purchase succeeds. The presenter sends a Skus model to onDataLoaded, which swaps the local model
 * and redraws the list. The adapter keeps no data of its own and reads sections, items, sizes,
 * prices and expansion state back through callbacks into this fragment. Data loads in
 * onScreenReady and again on swipe-to-refresh.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkusPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkusView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Skus
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignPersonalTrainingSkuDetails
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.PersonalTrainingSkusAdapter

class PersonalTrainingSkusFragment : DesignMvpFragment<PersonalTrainingSkusView, PersonalTrainingSkusPresenter>(),
    PersonalTrainingSkusView {

    private lateinit var personalTrainingSkusRecyclerView: RecyclerView
    private lateinit var personalTrainingSkusSwipeRefreshLayout: SwipeRefreshLayout
    private var model = Skus()
    /**
     * Holds section ids rather than indices, so expansion survives a reload that reorders or
     * filters sections, as long as the ids stay the same.
     */
    private val expandedSet = mutableSetOf<String>()

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_personal_training_skus
    override fun getComponentName(): String = "personal_training_services"

    companion object {
        const val REQUEST_SKU_DETAILS = 0

        fun newInstance(screen: String, bundle: Bundle? = null): PersonalTrainingSkusFragment {
            return PersonalTrainingSkusFragment().apply {
                arguments = DesignFragment.getArgBundle(screen).apply {
                    // Extra entries are put over the base screen arguments, so a key in bundle
                    // replaces the same key from getArgBundle.
                    bundle?.let { putAll(it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's two options-menu callbacks are never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.menu_search)?.let {
            // Search text typed into the menu item is passed to presenter.updateFilter.
            SearchMenuItemHelper(it, presenter::updateFilter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        personalTrainingSkusSwipeRefreshLayout = view.findViewById(R.id.personalTrainingSkusSwipeRefreshLayout)
        personalTrainingSkusRecyclerView = view.findViewById(R.id.personalTrainingSkusRecyclerView)
        personalTrainingSkusSwipeRefreshLayout.setOnRefreshListener { presenter.getData() }
        val layoutIds = getLayoutIds()
        // Every callback reads the current model when it runs, so replacing model and calling
        // notifyDataSetChanged is enough to show new data.
        personalTrainingSkusRecyclerView.adapter = PersonalTrainingSkusAdapter(this, layoutIds,
            { model.items[it] },
            { g, c -> model.items[g].items[c] },
            this::selectSku,
            this::showSkuDetails,
            this::getSectionSize,
            this::isSectionExpanded,
            this::toggleExpandSection,
            { model.moneyFormat?.format(it, true) ?: "" },
            { model.items.size })
    }

    /**
     * Layouts are listed as section, item, then footer. The "cards" palette uses the card
     * variants, and any other palette uses the plain layouts with a spacer as the footer.
     */
    private fun getLayoutIds() =
        if (paletteName == "cards") listOf(
            R.layout.component_personal_training_skus_list_section_cards,
            R.layout.component_personal_training_skus_list_item_cards,
            R.layout.design_base_list_item_footer_cards
        ) else listOf(
            R.layout.component_personal_training_skus_list_section,
            R.layout.component_personal_training_skus_list_item,
            R.layout.design_base_spacer
        )

    internal fun getSectionSize(sectionIndex: Int): Int {
        return when {
            // Collapsed or out-of-range sections report zero items. For example, with 3 sections,
            // index 5 gives 0 instead of throwing.
            sectionIndex in model.items.indices && isSectionExpanded(sectionIndex) -> model.items[sectionIndex].items.size
            else -> 0
        }
    }

    internal fun isSectionExpanded(sectionIndex: Int): Boolean {
        with(model) {
            // Unlike getSectionSize, this does no range check, so the index must be valid.
            return allExpanded || expandedSet.contains(items[sectionIndex].id)
        }
    }

    // Only one section stays expanded at a time
    internal fun toggleExpandSection(position: Int) {
        // A negative position is ignored. When allExpanded is set, toggling does nothing because
        // every section already shows as open.
        if (position >= 0 && !model.allExpanded) {
            val id = model.items[position].id
            val isExpanded = !expandedSet.contains(id)
            // Tapping section B while A is open closes A and opens B. Tapping the open section
            // closes it and leaves none open.
            expandedSet.clear()
            if (isExpanded) {
                expandedSet.add(id)
            }
            personalTrainingSkusRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    internal fun selectSku(sectionIndex: Int, skuIndex: Int) {
        // Negative indices are skipped, but any other index must be in range or the lookup throws.
        if (sectionIndex >= 0 && skuIndex >= 0) {
            model.items[sectionIndex].items[skuIndex].let {
                presenter.selectSku(it.id)
            }
        }
    }

    internal fun showSkuDetails(sectionIndex: Int, skuIndex: Int) {
        if (sectionIndex >= 0 && skuIndex >= 0) {
            startDesignPersonalTrainingSkuDetails(model.items[sectionIndex].items[skuIndex].id, REQUEST_SKU_DETAILS)
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getData()
    }

    override fun onDataLoaded(data: Skus) {
        model = data
        personalTrainingSkusRecyclerView.adapter?.notifyDataSetChanged()
        // The refresh spinner follows the model's loading flag, so it stops only when a model
        // arrives with isLoading false.
        personalTrainingSkusSwipeRefreshLayout.isRefreshing = model.isLoading
    }

    override fun finishWithResult(isSuccessPurchase: Boolean) {
        activity?.apply {
            setResult(if (isSuccessPurchase) RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SKU_DETAILS) {
            // Only an OK result from the details screen finishes this screen as a successful
            // purchase. Any other result keeps the list open.
            if (resultCode == RESULT_OK) {
                finishWithResult(true)
            }
        }
    }

}
