/*
 * Shows a customer's code as either a club pass or a card barcode. The current view state is kept
 * in a plain field. updateState replaces it and forwards it to the view, and on attach the stored
 * state is pushed at once. loadData cancels any earlier request, sets one of two loading flags,
 * picks the pass or card source, and clears both flags on a result or an error. destroy cancels a
 * load still in flight.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BarcodePresenter
import com.elsanor.mobifitnessdemo.mvp.view.BarcodeView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarcodeViewState
import rx.Observable
import rx.Subscription

class BarcodePresenterImpl(accountLogic: AccountLogic) : BaseAppPresenter<BarcodeView>(accountLogic), BarcodePresenter {

    /**
     * The loaders build their results by copying this field, and a reattached view is shown it as
     * it is.
     */
    private var state = BarcodeViewState()
    private var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    /**
     * [isEditable] tells a club pass (QR code requested from the server) from the card barcode,
     * [title] is the customer whose code is shown, [isCancelable] marks a refresh of the shown code.
     */
    override fun loadData(barcode: String, isEditable: Boolean, title: String, isCancelable: Boolean) {
        // Dropping the earlier request keeps a slower, older response from overwriting the newer
        // state.
        subscription?.unsubscribe()
        // A refresh sets only barcodeUpdateLoading. Any other load sets isLoading instead.
        updateState(state.copy(isPass = isEditable, isLoading = !isCancelable, barcodeUpdateLoading = isCancelable))
        // title is passed on as the customer id for both sources.
        val source: Observable<BarcodeViewState> = if (isEditable) loadPass(title) else loadCard(barcode, title)
        subscription = source
                .handleThreads()
                .doOnNext { updateState(it.copy(isLoading = false, barcodeUpdateLoading = false)) }
                .doOnError { updateState(state.copy(isLoading = false, barcodeUpdateLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Pairs the pass with the account settings. A blank localised name becomes a null username.
     */
    private fun loadPass(customerId: String): Observable<BarcodeViewState> =
            Observable.zip(
                    accountLogic.getClubPass(customerId),
                    accountLogic.getSettingsDbFirst(customerId)
            ) { pass, account ->
                state.copy(
                        code = pass.code,
                        validUntil = pass.validUntil,
                        passType = pass.type,
                        username = account.getLocalisedFullName().takeIf { it.isNotBlank() },
                        isPass = true
                )
            }

    private fun loadCard(barcode: String, customerId: String): Observable<BarcodeViewState> =
            accountLogic.getCardBarcode(customerId).map {
                // A non-blank barcode argument wins over the server value. For example, barcode ""
                // and server value "123" give code "123".
                val code = barcode.ifBlank { it.value }
                // If barcode is blank or equals the server value, the display number is
                // primaryCard, falling back to code when primaryCard is blank. Otherwise the
                // passed barcode is shown: barcode "555" with value "123" gives code and display
                // "555".
                state.copy(
                        code = code,
                        cardNumberForDisplay = if (barcode.isBlank() || barcode == it.value) it.primaryCard.ifBlank { code } else barcode,
                        username = it.fullName.takeIf { name -> name.isNotBlank() },
                        validUntil = null,
                        isPass = false
                )
            }

    private fun updateState(newState: BarcodeViewState) {
        state = newState
        // The state is stored before the view action, so a view that attaches later still receives
        // it through onViewAttached.
        runViewAction { view?.onDataLoaded(newState) }
    }

    override fun destroy() {
        super.destroy()
        subscription?.unsubscribe()
    }
}
