/*
 * Lists cards for the screen's parameter id. When the screen is ready, the fragment hands that id
 * to the presenter and asks it to load, and the presenter answers through onDataLoaded with a
 * UserCardsViewState. Each state goes to ViewBinding, which toggles the progress and empty views
 * and replaces the adapter's items. A tap on a card opens the barcode screen for that card.
 * ViewBinding exists only between onViewCreated and onDestroyView, so states that arrive outside
 * that span are dropped by the null-safe call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.UserCardsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserCardsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserCardsViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignBarcode
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class UserCardsFragment : DesignMvpFragment<UserCardsView, UserCardsPresenter>(), UserCardsView {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so no reference to a destroyed view
     * hierarchy is kept.
     */
    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "my_cards"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_user_cards_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.my_cards_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // setData runs before loadData, and both receive the same id.
        presenter.setData(getParameterId())
        presenter.loadData(getParameterId())
    }

    override fun onDataLoaded(data: UserCardsViewState) {
        viewBinding?.applyState(data)
    }

    private fun onCardClicked(item: UserCardsViewState.Item) {
        val activity = activity ?: return
        // Returns without action once the fragment has no activity. The barcode gets the card
        // number, or the factory card value when the number is blank, and the parameter id goes
        // along as customerId.
        activity.startDesignBarcode(item.cardNumber.ifBlank { item.factoryCard }, customerId = getParameterId())
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.card_number_is_empty)
        }

        fun applyState(state: UserCardsViewState) {
            // The spinner shows only while loading with nothing to display, and the empty message
            // only after loading with no items; e.g. a reload while items are listed shows neither
            // and keeps the list.
            progressIndicator.isVisible = state.isLoading && state.items.isEmpty()
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            adapter.items = state.items
            // No diff is computed here, so every row rebinds on each state.
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<UserCardsViewState.Item> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_user_cards_list_item_canvas, parent, false)
                .withPalette()
            return CardViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class CardViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val description: TextView = view.findViewById(R.id.description)
        private var item: UserCardsViewState.Item? = null

        init {
            // Taps before the first bind have no item and are ignored.
            view.setOnClickListener { item?.let(::onCardClicked) }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is UserCardsViewState.Item) return
            super.applyData(position, data)
            item = data
            // Uses the same fallback as onCardClicked, so the title matches the value the barcode
            // screen receives.
            title.text = data.cardNumber.ifBlank { data.factoryCard }
            // The "primary" and "additional" types get fixed labels; any other value is passed to
            // setTextOrHide unchanged.
            subtitle.setTextOrHide(
                when (data.type) {
                    "primary" -> "Основная карта"
                    "additional" -> "Дополнительная карта"
                    else -> data.type
                }
            )
            description.setTextOrHide(data.owner)
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): UserCardsFragment {
            return UserCardsFragment().apply {
                // The optional bundle is merged over the base arguments, and Bundle.putAll
                // replaces any key that both contain.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
