/*
 * Backs a searchable country list. loadData fetches the countries, keeps those with a non-blank
 * ISO code sorted by title and caches them. Every change to the model, whether the loading flag or
 * the filter text, goes through updateModel, which rebuilds the visible items from the cached list
 * and sends the result to the view. setFilter also starts a load when none has succeeded and none
 * is running.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SelectCountryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SelectCountryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SelectCountryViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch

class SelectCountryPresenterImpl(
    accountLogic: AccountLogic,
    private val countryLogic: CountryLogic
) : BaseBlockingPresenter<SelectCountryView>(accountLogic), SelectCountryPresenter {

    private var countries: List<Country> = emptyList()
    private var model = SelectCountryViewModel()
    /**
     * Set only when a list arrives; an error leaves it false, so the next setFilter tries again.
     */
    private var loaded = false

    override fun loadData() {
        countryLogic.getCountries()
            .handleThreads()
            .doOnSubscribe { updateModel(model.copy(isLoading = true)) }
            .doOnNext { list ->
                loaded = true
                countries = list.filter { it.isoCode.isNotBlank() }.sortedBy { it.title }
                updateModel(model.copy(isLoading = false))
            }
            .doOnError { updateModel(model.copy(isLoading = false)) }
            .subscribe(PresenterRxObserver())
    }

    override fun setFilter(filter: String?) {
        updateModel(model.copy(filter = filter.orEmpty()))
        // Example: after a failed load, typing a letter triggers loadData; typing while the load
        // is still running does not start another.
        if (!loaded && !model.isLoading) {
            loadData()
        }
    }

    // A country is found by its title, its phone code or its ISO code
    private fun updateModel(newModel: SelectCountryViewModel) {
        val query = newModel.filter.prepareForSearch()
        // Only the digits of the query are compared with phone codes, so "+7" and "7" both match a
        // phone code whose digits start with 7.
        val digits = query.filter { it.isDigit() }
        model = newModel.copy(items = countries
            .filter {
                query.isEmpty()
                        || it.title.prepareForSearch().contains(query)
                        || it.isoCode.equals(query, true)
                        || (digits.isNotEmpty() && it.phoneCode.filter { c -> c.isDigit() }.startsWith(digits))
            }
            .map { SelectCountryViewModel.Item(it.isoCode, it.title, it.phoneCode) })
        // A local copy goes into the view action, so the action delivers this model even if model
        // is replaced before it runs.
        val current = model
        runViewAction { view?.onDataLoaded(current) }
    }
}
