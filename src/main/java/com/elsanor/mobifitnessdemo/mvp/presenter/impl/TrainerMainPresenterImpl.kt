/*
 * updateCanFilter stores the result of the asynchronous workout-type lookup in canFilter, so a
 * read right after the call may still see the old value (false at start), and a failed lookup
 * leaves the value unchanged.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerMainPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerMainView

class TrainerMainPresenterImpl(
    private val clubTrainerLogic: ClubTrainerLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<TrainerMainView>(accountLogic), TrainerMainPresenter {

    // Trainers can be filtered when the club's trainers have workout types
    var canFilter: Boolean = false
        private set

    override fun updateCanFilter(id: Long) {
        clubTrainerLogic.hasWorkoutTypes(id)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    canFilter = t
                }
            })
    }
}
