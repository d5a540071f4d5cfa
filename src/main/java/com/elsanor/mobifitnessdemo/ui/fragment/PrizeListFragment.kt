/*
 * Shows a list of prizes the user can request, and handles the request after a confirmation
 * dialog. When the screen is ready, or the user pulls to refresh, the presenter is asked to load;
 * its result arrives in onDataLoaded, which replaces the model and redraws the list. The adapter
 * and its view holders keep no copy of the items: they read the fragment's current model through
 * lambdas on every call. A tap checks the user's name and phone, then opens a dialog that carries
 * only the prize id; the positive button looks that id up again and passes it to
 * presenter.sendForm, and onFormSent shows a snackbar.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.PrizesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PrizesView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PrizeListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.BaseDesignRecyclerAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.Utils

class PrizeListFragment : DesignMvpFragment<PrizesView, PrizesPresenter>(),
    PrizesView,
    AlertDialogFragment.AlertDialogListener {

    companion object {
        fun newInstance(screenName: String): PrizeListFragment = PrizeListFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }

        /**
         * Bundle key that carries the chosen prize's id from showConfirmation, through the
         * dialog's params, to onPositiveButtonClicked.
         */
        private const val PRIZE_ID = "prize_id"
    }

    /**
     * Replaced as a whole in onDataLoaded, never changed in place; the adapter's lambdas read this
     * field each time they run, so they see the new model.
     */
    private var data = PrizeListViewModel()
    private lateinit var prizesDescriptionFrame: View
    private lateinit var prizesSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var prizesRecyclerView: RecyclerView
    private lateinit var prizesDescriptionView: TextView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prizesDescriptionFrame = view.findViewById(R.id.prizesDescriptionFrame)
        prizesSwipeRefreshLayout = view.findViewById(R.id.prizesSwipeRefreshLayout)
        prizesRecyclerView = view.findViewById(R.id.prizesRecyclerView)
        prizesDescriptionView = view.findViewById(R.id.prizesDescriptionView)

        // The spinner this starts is stopped in onDataLoaded or in onError.
        prizesSwipeRefreshLayout.setOnRefreshListener { presenter.loadSettings() }
        prizesRecyclerView.addItemDecoration(LastItemSpaceDecorator(1, resources.getDimensionPixelSize(R.dimen.large_padding)))
        // Count and items are passed as lambdas, not as a list, so the adapter keeps working after
        // data is reassigned.
        prizesRecyclerView.adapter = PrizesRecyclerAdapter(this, itemLayoutId, { data.items.size }, { data.items[it] }, ::onItemClicked)
        prizesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Hides the description while scrolling down and shows it on any other scroll
                // event: dy = 12 gives GONE, while dy = -5 or dy = 0 gives VISIBLE.
                prizesDescriptionFrame.visibility = if (dy > 0) View.GONE else View.VISIBLE
            }
        })
        val franchiseTitle = franchisePrefs.getFranchiseTitle()
        prizesDescriptionView.text = getString(R.string.prize_list_description, franchiseTitle)
    }

    private val itemLayoutId: Int
        get() {
            // A palette named exactly "cards" selects the cards item layout; any other name,
            // including an unknown one, falls back to the canvas layout.
            val designName = paletteName
            return if (designName == "cards") R.layout.component_prize_item_cards else R.layout.component_prize_item_canvas
        }

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_prize_list_1_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_prize_list_1_cards

    override fun getComponentName() = "prizes"

    private fun onItemClicked(position: Int) {
        // Positions outside the list, such as the -1 a holder has before its first bind, are
        // ignored. A blank name or a blank phone shows a hint and stops before the dialog.
        if (position in 0 until data.items.size) {
            val settings = accountPrefs.getSettings()
            if (settings.getLocalisedFullName().isBlank() || settings.phone.isBlank()) {
                showSnackbar(R.string.enter_your_name_and_phone)
                return
            }
        } else return
        showConfirmation(data.items[position])
    }

    private fun showConfirmation(item: PrizeListViewModel.Item) {
        // Does nothing when the fragment is detached. Only the id goes into the bundle, so the
        // dialog never holds a stale item.
        val context = context ?: return
        val params = Bundle().apply { putLong(PRIZE_ID, item.id) }
        AlertDialogFragment.AlertDialogBuilder(context)
            .setMessage(R.string.prize_confirmation_message)
            .setPositiveButtonText(R.string.yes)
            .setNegativeButtonText(R.string.cancel)
            .setParams(params)
            .build().show(childFragmentManager, null)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        // A missing id reads as -1. If a reload has removed the prize by the time the user
        // confirms, find returns null and nothing is sent.
        val prizeId = params.getLong(PRIZE_ID, -1L)
        val item = data.items.find { it.id == prizeId } ?: return
        presenter.sendForm(item.id)
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {}

    override fun onScreenReady() {
        super.onScreenReady()
        // Starts the first load once the base screen reports it is ready.
        presenter.loadSettings()
    }

    override fun onDataLoaded(model: PrizeListViewModel) {
        prizesSwipeRefreshLayout.isRefreshing = false
        data = model
        // The whole list is redrawn, since the new model may differ in size and order.
        prizesRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onError(throwable: Throwable) {
        prizesSwipeRefreshLayout.isRefreshing = false
        super.onError(throwable)
    }

    override fun onFormSent() {
        val message = spellingResHelper.getString(R.string.prize_request_sent_message)
        showSnackbarWithDescription(message, message)
    }

    class PrizeViewHolder(
        view: View,
        onItemClickListener: (Int) -> Unit,
        private val dataProvider: (Int) -> PrizeListViewModel.Item
    ) : SimpleRecyclerViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.imageView)
        private val titleView: TextView = view.findViewById(R.id.titleView)
        private val subtitleView: TextView = view.findViewById(R.id.subtitleView)
        private val warningView: TextView = view.findViewById(R.id.warningView)
        /**
         * -1 until applyPosition runs; the click listener passes whatever value the field holds at
         * the time of the click.
         */
        private var itemPosition = -1

        init {
            view.setOnClickListener { onItemClickListener(itemPosition) }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            itemPosition = position
            val item = dataProvider(position)
            // A row is enabled only when no credits are left to earn; for example, creditsLeft =
            // 150.0 disables the row and shows the warning.
            val enabled = item.creditsLeft <= 0.0
            val resources = itemView.resources
            titleView.text = item.title
            var price = ""
            // The price stays empty unless the cost is positive. The plural form is chosen by the
            // truncated cost, so 2.5 picks the form for 2, while the number shown comes from
            // formatDouble.
            if (item.costCredits > 0.0) {
                // keep only the plural word, the number comes from formatDouble
                price = with(Utils) { item.costCredits.formatDouble() } + " " +
                    resources.getQuantityString(R.plurals.points, item.costCredits.toInt(), 0)
                        .replace("0", "")
            }
            subtitleView.text = price
            itemView.isEnabled = enabled
            if (enabled) {
                warningView.visibility = View.GONE
            } else {
                // toInt truncates, so 12.7 remaining credits are shown as 12, and that value also
                // picks the plural form.
                val points = item.creditsLeft.toInt()
                warningView.text = resources.getQuantityString(R.plurals.points_not_enough, points, points)
                warningView.visibility = View.VISIBLE
            }
            if (item.imageUrl.isBlank()) {
                // Resource 0 clears the image, so a recycled holder does not keep showing the
                // previous prize's picture.
                imageView.setImageResource(0)
            } else {
                val glideRequest = GlideApp.with(imageView)
                    .load(item.imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                glideRequest.into(imageView)
            }
        }
    }

    /**
     * Holds no data of its own: the count and the items come from the lambdas, and every position
     * uses the same layout.
     */
    class PrizesRecyclerAdapter(paletteProvider: ColorStyler.PaletteProvider,
                                                private val layoutId: Int,
                                                private val dataCountProvider: () -> Int,
                                                private val dataProvider: (Int) -> PrizeListViewModel.Item,
                                                private val onItemClickListener: (Int) -> Unit
    ) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {
        override fun getLayoutId(position: Int) = layoutId
        override fun getItemCount() = dataCountProvider()
        /**
         * Each holder gets the click and data lambdas and reads its item through them when it is
         * bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder =
            PrizeViewHolder(createDesignView(parent, viewType), onItemClickListener, dataProvider)
    }

}
