/*
 * Loads personal-training nomenclatures with their SKUs, plus a money format, and stores them as
 * view-model items. It publishes filtered snapshots through one BehaviorSubject, debounced before
 * they reach the attached view. getData zips both sources and rebuilds the model, and updateFilter
 * rebuilds it from the stored list with the new query. selectSku records the choice and finishes
 * the view. The subject outlives view attachment, and cacheUsage decides whether the last model is
 * kept or reset when a view attaches again.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkusPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkusView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class PersonalTrainingSkusPresenterImpl(
    accountLogic: AccountLogic,
    private val countryLogic: CountryLogic,
    private val trainingLogic: PersonalTrainingLogic
) : BaseAppPresenter<PersonalTrainingSkusView>(accountLogic), PersonalTrainingSkusPresenter {

    /**
     * Set by saveState and cleared on detach; when true at attach time, the previous model is
     * replayed instead of being replaced by an empty one.
     */
    private var cacheUsage = false

    /**
     * Unfiltered source list; every filter pass starts from it, so clearing the query brings back
     * all groups.
     */
    private var nomenclatures: List<PersonalTrainingViewModel.Skus.Nomenclature> = listOf()
    private var moneyFormat: MoneyFormat? = null

    override fun saveState(): Bundle? {
        cacheUsage = true
        return super.saveState()
    }

    private val modelSubject = BehaviorSubject.create(
        PersonalTrainingViewModel.Skus()
    )
    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        cacheUsage = false
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Without saved state the subject is reset, so a newly attached view never sees data left
        // from an earlier session.
        if (!cacheUsage) {
            modelSubject.onNext(PersonalTrainingViewModel.Skus())
        }
        // The debounce merges bursts, such as an isLoading toggle and an items update within 100
        // ms, into a single render.
        modelSubscription = modelSubject
            .debounce(100, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe {
                view?.onDataLoaded(it)
            }
    }

    override fun updateFilter(query: String) {
        // An unchanged query returns early, which avoids a redundant rebuild and emission.
        if (query != modelSubject.value.filter) {
            modelSubject.update { it.copy(filter = query) }
            updateViewModel()
        }
    }

    override fun getData() {
        Observable.zip(
            trainingLogic.getNomenclatures(),
            getMoneyFormat()
        ) { items, format ->
            nomenclatures = items.map(::createNomenclature)
            moneyFormat = format
            updateViewModel()
        }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun getMoneyFormat(): Observable<MoneyFormat> =
        trainingLogic.observeTemplate().first()
            .flatMap { template ->
                countryLogic.getMoneyFormatForClub(template.club?.id?.toString() ?: "")
            }

    private fun createNomenclature(nomenclature: Nomenclature) = with(nomenclature) {
        PersonalTrainingViewModel.Skus.Nomenclature(id, title, skuList.map(::createSku))
    }

    private fun createSku(sku: Sku) = with(sku) {
        PersonalTrainingViewModel.Skus.Item(id, title, price)
    }

    private fun updateViewModel(): Boolean {

        // Example: three groups holding 2, 2 and 2 items give 6 items, so allExpanded is false;
        // with 1, 1 and 3 items the total is 5 and it is true.
        val filteredNomenclatures = getFilteredNomenclatures()

        // Expand everything when there are few groups or few items in total
        val allExpanded = filteredNomenclatures.size <= 2 ||
                filteredNomenclatures.sumOf { it.items.size } <= 5

        modelSubject.update {
            it.copy(
                items = filteredNomenclatures,
                moneyFormat = moneyFormat,
                allExpanded = allExpanded
            )
        }
        return true
    }

    private fun getFilteredNomenclatures(): List<PersonalTrainingViewModel.Skus.Nomenclature> {
        val filter = modelSubject.value.filter.prepareForSearch()

        // Each group keeps only items whose normalized title contains the normalized query,
        // ignoring case, and groups left empty are dropped.
        return nomenclatures
            .map { it.copy(items = applyFilter(it.items, filter)) }
            .filter { it.items.isNotEmpty() }
    }

    private fun applyFilter(
        list: List<PersonalTrainingViewModel.Skus.Item>,
        filter: String
    ) = list.filter { it.title.prepareForSearch().contains(filter, true) }

    /**
     * The view is finished with a positive result only after setSku emits a value.
     */
    override fun selectSku(skuId: String) {
        trainingLogic.setSku(skuId)
            .handleThreads()
            .doOnNext { view?.finishWithResult(true) }
            .subscribe(PresenterRxObserver())
    }
}
