/*
 * Edits a promo code passed in through ArgsStorage and hands the trimmed code back through
 * ResultStorage under the key the caller supplied in those arguments. setData loads the arguments
 * and shows their code; confirmPromoCode writes the result and closes the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.PromoCodeArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.presenter.PromoCodeEditPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PromoCodeEditView

class PromoCodeEditPresenterImpl(
        accountLogic: AccountLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage
) : BaseAppPresenter<PromoCodeEditView>(accountLogic), PromoCodeEditPresenter {

    private var paramId = ""
    private var args = PromoCodeArgs.EMPTY

    override fun setData(data: String) {
        // When the same id was already loaded with non-empty arguments, the code is shown again
        // without reading storage.
        if (paramId == data && !args.isEmpty) {
            runViewAction { view?.onDataChanged(args.promoCode) }
            return
        }
        paramId = data
        argsStorage.getArgs(data, PromoCodeArgs.EMPTY)
                .handleThreads()
                .doOnNext {
                    args = it
                    runViewAction { view?.onDataChanged(it.promoCode) }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun confirmPromoCode(code: String) {
        // Surrounding spaces are dropped, so an input of "  " becomes "".
        val promoCode = code.trim()
        // A result is written only when the caller gave a result key. An empty code is still
        // stored as a success.
        if (args.resultKey.isNotBlank()) {
            resultStorage.putResult(args.resultKey, ResultDto.success(promoCode))
        }
        // The view is told true only for a non-empty trimmed code, so "  " closes with false.
        runViewAction { view?.finishWithResult(promoCode.isNotEmpty()) }
    }
}
