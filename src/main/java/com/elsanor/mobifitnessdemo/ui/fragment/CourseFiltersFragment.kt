/*
 * Builds the course filter screen, where the user turns a personal filter on or off, sees a
 * one-line preview of the trainer, service, age and level choices, and opens, clears or applies
 * each of them. The fragment is the MVP view: presenter calls arrive through onDataLoaded and the
 * navigate methods, and user input goes back through presenter calls. The inner ViewBinding finds
 * all views once, wires their listeners and turns each CourseFiltersListViewState into visible
 * text. Data is requested only in onScreenReady, after onViewCreated has made the binding, so the
 * first state always has views to fill.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFiltersPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFiltersView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFiltersListViewState
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.wrapInCard

class CourseFiltersFragment : DesignMvpFragment<CourseFiltersView, CourseFiltersPresenter>(), CourseFiltersView {

    companion object {
        /**
         * Builds the fragment with the argument bundle from DesignFragment.getArgBundle, so the
         * base class can read the screen name when it is recreated.
         */
        fun newInstance(screenName: String): CourseFiltersFragment {
            return CourseFiltersFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }

    }

    /**
     * Stays null until onViewCreated runs, so any state that arrives earlier is dropped by the
     * safe call in onDataLoaded.
     */
    private var viewBinding: ViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
        initMenu()
    }

    private fun initMenu() {
        // Registering with viewLifecycleOwner and RESUMED shows the menu only while the view is
        // resumed, and the AndroidX menu host removes it when the view lifecycle is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.promo_code_menu, menu)
                }

                // Only the reset item is handled; it asks the presenter to clear every filter, and
                // false lets other providers handle any other item.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                    R.id.menu_reset -> {
                        presenter.clearAllFiltersData()
                        true
                    }
                    else -> false

                }

            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    /**
     * Each new state redraws the whole screen from the view state.
     */
    override fun onDataLoaded(data: CourseFiltersListViewState) {
        viewBinding?.applyState(data)
    }

    /**
     * Returns to the course list by sending a back press to the host activity, not by starting a
     * new screen.
     */
    override fun navigateToCourseList() {
        requireActivity().onBackPressed()
    }

    override fun navigateToFilterData(property: CourseFilterProperty) {
        // The when covers every CourseFilterProperty, so a new enum value will not compile until
        // it gets its own screen id here.
        val screen = when (property) {
            CourseFilterProperty.TRAINER -> DesignId.SCREEN_ID_COURSE_FILTER_TRAINER
            CourseFilterProperty.SERVICE -> DesignId.SCREEN_ID_COURSE_FILTER_SERVICE
            CourseFilterProperty.AGE -> DesignId.SCREEN_ID_COURSE_FILTER_AGE
            CourseFilterProperty.LEVEL -> DesignId.SCREEN_ID_COURSE_FILTER_LEVEL
        }
        startActivity(requireContext().createScreenIntent(screen))
    }

    /* -------------------- VIEW BINDING -------------------- */

    inner class ViewBinding(val root: View) : CardAwareProvider {

        /**
         * Holds the personal filter row inside its container, which is wrapped in a card when the
         * design asks for one.
         */
        private var frameLayout: FrameLayout

        private val userFilterLayout: View
        val checkView: AppIconCheckableView
        private val propertiesLayoutMap: Map<CourseFilterProperty, View>
        private val propertiesTitlesMap: Map<CourseFilterProperty, TextView>
        private val propertiesValuesMap: Map<CourseFilterProperty, TextView>
        private val propertiesResetButtonsMap: Map<CourseFilterProperty, View>
        private val applyButton: View

        /**
         * Both values come from componentInfo of the base fragment and are also returned through
         * the CardAwareProvider methods below.
         */
        private val isCardDesign: Boolean
        private val backgroundCardTint: Int

        init {
            applyButton = root.findViewById<View>(R.id.action_commit)
            val palette = ColorStyler.paletteProvider(root.context).paletteByType(componentInfo.paletteType)

            isCardDesign = componentInfo.isCard
            backgroundCardTint = palette.backgroundCard

            // The item layout is inflated with attachToRoot false and then added by hand, so
            // wrapInCard and the card margins act on the container that holds it.
            frameLayout = root.findViewById<FrameLayout>(R.id.user_reserve_filter_container)
                .also {
                    it.addView(
                        LayoutInflater.from(it.context)
                            .inflate(R.layout.component_course_select_filter_user_list_item_canvas, it, false)
                    )
                    if (isCardDesign) {
                        it.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, backgroundCardTint)
                        val cardMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
                        it.applyCardMargins(
                            bottomMargin = root.context.resources.getDimensionPixelSize(R.dimen.small_padding),
                            horizontalMargin = cardMargin
                        )
                    }
                }

            userFilterLayout = root.findViewById(R.id.user_reserved_layout)
            checkView = root.findViewById<AppIconCheckableView>(R.id.checkbox)

            // A tap anywhere on the row flips the check box and passes the new value to the
            // presenter.
            userFilterLayout.setOnClickListener {
                checkView.toggle()
                presenter.setFilterEnabled(checkView.isChecked)
            }

            checkView.setCheckedChangeListener {
                presenter.setFilterEnabled(checkView.isChecked)
            }

            applyButton.setOnClickListener {
                presenter.applyFilters()
            }

            // --- Работа со списками фильтров ---

            val propertiesLayoutMap = mutableMapOf<CourseFilterProperty, View>()
            val propertiesTitlesMap = mutableMapOf<CourseFilterProperty, TextView>()
            val propertiesValuesMap = mutableMapOf<CourseFilterProperty, TextView>()
            val propertiesResetButtonsMap = mutableMapOf<CourseFilterProperty, View>()

            // Подключение логики компонентов

            val filterProperties = listOf(
                CourseFilterProperty.TRAINER,
                CourseFilterProperty.SERVICE,
                CourseFilterProperty.AGE,
                CourseFilterProperty.LEVEL
            )
            // These lists are matched by index to filterProperties, so each must keep the same
            // order and length; a fifth property needs an entry in each one, or the loop will fail
            // with an index out of bounds.
            val layoutIds = listOf(
                R.id.trainer_layout,
                R.id.service_layout,
                R.id.age_layout,
                R.id.level_layout
            )

            val filterTitles = listOf(
                R.string.course_filter_spelling_employee,
                R.string.course_filter_spelling_training,
                R.string.course_filter_age,
                R.string.course_filter_level
            )

            val onClickListeners = listOf(
                { presenter.openFilterData(CourseFilterProperty.TRAINER) },
                { presenter.openFilterData(CourseFilterProperty.SERVICE) },
                { presenter.openFilterData(CourseFilterProperty.AGE) },
                { presenter.openFilterData(CourseFilterProperty.LEVEL) },
            )

            // Функции на изменение данных в списке

            val clearActionList = listOf(
                { presenter.clearFilterData(CourseFilterProperty.TRAINER) },
                { presenter.clearFilterData(CourseFilterProperty.SERVICE) },
                { presenter.clearFilterData(CourseFilterProperty.AGE) },
                { presenter.clearFilterData(CourseFilterProperty.LEVEL) },
            )

            val filterTable: View = root.findViewById(R.id.course_filter_properties_preview)
            // For each property the loop finds its row inside the filter table, wires its open and
            // clear actions, sets its labels and stores the views in the maps that applyState
            // reads.
            filterProperties.forEachIndexed { index, fp ->
                val isSpelling = fp.name == "TRAINER" || (fp.name == "SERVICE")
                // Последовательно выбираем компоненты для свойства
                val getComponentLayout = filterTable.findViewById<View>(layoutIds[index])
                    .apply {
                        setOnClickListener {
                            onClickListeners[index]
                            .invoke()
                        }
                    }
                // Trainer and service titles are read through spellingResHelper, while age and
                // level use the plain getString.
                val getComponentTitle: TextView = getComponentLayout.findViewById<TextView>(R.id.title)
                    .also { it.text = if (isSpelling) spellingResHelper.getString(filterTitles[index]) else getString(filterTitles[index])}

                // The hint is the same text as the title, so when a filter is empty and its title
                // is hidden the value field still shows what the row is for.
                val getComponentValue = getComponentLayout.findViewById<TextView>(R.id.value)
                    .also {
                        it.hint = if (isSpelling) spellingResHelper.getString(filterTitles[index]) else getString(filterTitles[index])
                    }

                val getComponentResetButton = getComponentLayout.findViewById<View>(R.id.action_clear)
                    .apply {
                        setOnClickListener {
                            clearActionList[index]
                            .invoke()
                        }
                    }
                // Заполняем усорованные мапы
                propertiesLayoutMap.put(fp, getComponentLayout)
                propertiesTitlesMap.put(fp, getComponentTitle)
                propertiesValuesMap.put(fp, getComponentValue)
                propertiesResetButtonsMap.put(fp, getComponentResetButton)
            }

            // The maps are copied into read-only maps, so the set of views cannot change after
            // init.
            this.propertiesLayoutMap = propertiesLayoutMap.toMap()
            this.propertiesTitlesMap = propertiesTitlesMap.toMap()
            this.propertiesValuesMap = propertiesValuesMap.toMap()
            this.propertiesResetButtonsMap = propertiesResetButtonsMap.toMap()

            // Применение к дизайну таблицы параметров карточку

            if (isCardDesign) {
                // The filter table gets the same card, base-padding side margins and small-padding
                // bottom margin as the personal filter container.
                filterTable.wrapInCard(CardAwareProvider.Corners.ALL_CORNERS, backgroundCardTint)
                val cardMargin = root.context.resources.getDimensionPixelSize(R.dimen.base_padding)
                filterTable.applyCardMargins(
                    bottomMargin = root.context.resources.getDimensionPixelSize(R.dimen.small_padding),
                    horizontalMargin = cardMargin
                )
            }
        }

        /**
         * Every position gets the same answer, because this screen shows a fixed set of views and
         * not a list.
         */
        override fun isCard(position: Int): Boolean {
            return isCardDesign
        }

        override fun getCornersByPosition(position: Int): CardAwareProvider.Corners {
            return CardAwareProvider.Corners.ALL_CORNERS
        }

        override fun backgroundTintColor(): Int {
            return backgroundCardTint
        }

        /**
         * Each list in the state is turned into preview text; a null or empty list hides the title
         * and clear button and leaves the value empty, so the hint shows instead.
         */
        fun applyState(state: CourseFiltersListViewState) {
            checkView.isChecked = state.isUserFilterChecked

            updatePropertyPreview(CourseFilterProperty.TRAINER, state.trainers.isNullOrEmpty(),
                    state.trainers
                        ?.map {
                            // An item with id "0" is shown with the trainer's "not specified"
                            // string, read through spellingResHelper, instead of its own title.
                            if (it.id == "0") spellingResHelper.getString(R.string.course_filter_trainer_not_specified)
                            else it.title
                        }
                        ?.let {
                            formatTitleList(it)
                        }
                        ?: ""
            )
            // Services, ages and levels follow the same rule, each with its own "not specified"
            // string read with getString.
            updatePropertyPreview(CourseFilterProperty.SERVICE, state.services.isNullOrEmpty(),
                    state.services
                        ?.map {
                            if (it.id == "0") getString(R.string.course_filter_service_not_specified)
                            else it.title
                        }
                        ?.let {
                            formatTitleList(it)
                        }
                        ?: ""
            )
            updatePropertyPreview(CourseFilterProperty.AGE, state.ages.isNullOrEmpty(),
                    state.ages
                        ?.map {
                            if (it.id == "0") getString(R.string.course_filter_age_not_specified)
                            else it.title
                        }
                        ?.let {
                            formatTitleList(it)
                        }
                        ?: ""
            )
            updatePropertyPreview(CourseFilterProperty.LEVEL, state.levels.isNullOrEmpty(),
                    state.levels
                        ?.map {
                            if (it.id == "0") getString(R.string.course_filter_level_not_specified)
                            else it.title
                        }
                        ?.let {
                            formatTitleList(it)
                        }
                        ?: ""
            )
        }

        /**
         * A property with no stored views is skipped by the safe calls and does not throw.
         */
        private fun updatePropertyPreview(property: CourseFilterProperty, isHidden: Boolean, text: String) {
            propertiesTitlesMap[property]?.isVisible = !isHidden
            propertiesValuesMap[property]?.text = text
            propertiesResetButtonsMap[property]?.isVisible = !isHidden
        }
    }

    /**
     * The same canvas layout is returned for every variant.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_course_filters_list_canvas
    }

    /**
     * The component name given to the base design fragment.
     */
    override fun getComponentName(): String {
        return "courses_filter"
    }

    /* -------------------- UTILS -------------------- */

    private fun formatTitleList(list: List<String>): String {
        // Only the first title is shown in full; for example, the titles Yoga, Pilates and Boxing
        // give "Yoga" followed by the and-more string filled with "2".
        var resultString = list.firstOrNull()
        if (list.size > 1) {
            getString(R.string.course_filter_and_more_plus, (list.size-1).toString()).also {
                resultString = "$resultString $it"
            }
        }

        // An empty list has no first element, so it returns an empty string instead of null.
        return if (resultString.isNullOrEmpty()) "" else resultString!!
    }
}
