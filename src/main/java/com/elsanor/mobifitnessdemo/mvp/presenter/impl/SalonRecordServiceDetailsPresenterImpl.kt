/*
 * Loads one salon service's details for display. getData zips the service details with the money
 * format of the club in the current salon template. It then maps the pair into a view model whose
 * price text is formatted from the minimum and maximum prices. zip emits only after both sources
 * have produced an item, pairing them in order.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServiceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordServiceDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

import rx.Observable

class SalonRecordServiceDetailsPresenterImpl(
    accountLogic: AccountLogic,
    private val countryLogic: CountryLogic,
    private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<SalonRecordServiceDetailsView>(
    accountLogic
), SalonRecordServiceDetailsPresenter {

    /**
     * Each call starts an independent subscription that this class does not keep.
     */
    override fun getData(id: String) {
        salonRecordingLogic.getServiceDetails(id)
            .zipWith(getMoneyFormat()) { service, format ->
                createViewModel(service, format)
            }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<SalonRecordViewModel.Service>() {
                override fun onNext(t: SalonRecordViewModel.Service) {
                    // super.onNext runs before the view receives the model.
                    super.onNext(t)
                    view?.onDataLoaded(t)
                }
            })
    }

    private fun getMoneyFormat(): Observable<MoneyFormat> {
        // first() takes only the template's current value, so later template changes never refresh
        // the format. If clubId is null, it is passed as an empty string.
        return salonRecordingLogic.observeTemplate()
            .first()
            .flatMap {
                countryLogic.getMoneyFormatForClub(it.clubId ?: "")
            }
    }

    /**
     * The raw min and max prices are kept alongside the formatted text. The text comes from a
     * single format call with the flag set to false.
     */
    private fun createViewModel(service: SalonService, format: MoneyFormat): SalonRecordViewModel.Service {
        return SalonRecordViewModel.Service(
            id = service.id,
            title = service.title,
            duration = service.duration,
            description = service.description,
            priceText = format.format(service.minPrice, service.maxPrice, false),
            priceMin = service.minPrice,
            priceMax = service.maxPrice
        )
    }
}
