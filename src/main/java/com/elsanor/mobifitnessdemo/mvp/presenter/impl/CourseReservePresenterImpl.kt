/*
 * Decides where a course booking continues once the booking args are known. setData reads the
 * ClubReserveArgs stored under a key and loads the club and whether the course's service has
 * periods. It then cancels, opens the periods screen, or stores ShoppingArgs and opens the shop.
 * The model is kept in one field, and every change goes through updateModel, which also pushes it
 * to the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseReservePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import rx.Observable

class CourseReservePresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic,
        private val clubLogic: ClubLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<CourseReserveView>(accountLogic), CourseReservePresenter {

    private var paramId = ""
    private var model = ClubReserveViewModel.EMPTY

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataChanged(model)
    }

    // A course with periods to choose goes to the choice of the period, any other to the shop.
    override fun setData(data: String) {
        // The same key with a loaded model returns early, so the lookup and the navigation are not
        // repeated.
        if (paramId == data && !model.isEmpty) return
        paramId = data
        // The view shows the prepare state until the lookup ends.
        updateModel(ClubReserveViewModel(state = ClubReserveViewModel.STATE_PREPARE))
        argsStorage.getArgs(data, ClubReserveArgs.EMPTY)
                .flatMap { args ->
                    if (args.isEmpty()) return@flatMap Observable.just<Pair<ClubReserveArgs, Boolean>>(args to false)
                    // A club that fails to load becomes null, leaving a blank title and logo
                    // instead of failing the lookup. The club's title and logo are written into
                    // the model here, before the branch below runs.
                    Observable.zip(
                            clubLogic.getClubFromDb(args.clubId).map<Club?> { it }.onErrorReturn { null },
                            coursesLogic.getCourse().flatMap { course ->
                                val skuId = course.service.id
                                if (skuId.isNullOrBlank()) Observable.just(false)
                                else coursesLogic.getPeriods(skuId).map { it.isNotEmpty() }
                            }
                    ) { club, hasPeriods ->
                        updateModel(model.copy(clubTitle = club?.title.orEmpty(), clubLogo = club?.logo.orEmpty()))
                        args to hasPeriods
                    }
                }
                .handleThreads()
                .doOnNext { (args, hasPeriods) ->
                    when {
                        args.isEmpty() -> updateModel(model.copy(state = ClubReserveViewModel.STATE_CANCELED))
                        // The periods screen gets the same key, so it reads the same stored args.
                        hasPeriods -> runViewAction { view?.navigateToPeriods(data) }
                        else -> navigateToShopping(args)
                    }
                }
                .doOnError { error -> updateModel(model.copy(state = ClubReserveViewModel.STATE_ERROR, error = error)) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Copies the booking args into ShoppingArgs with the club id as plain text (15 becomes "15"),
     * stores them and opens the shop with what putArgs emits.
     */
    private fun navigateToShopping(args: ClubReserveArgs) {
        val shoppingArgs = ShoppingArgs(
                clubId = args.clubId.toString(),
                customerId = args.customerId,
                finishWhenSuccess = true,
                courseId = args.courseId,
                cycleId = args.cycleId
        )
        argsStorage.putArgs(shoppingArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToShopping(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateModel(newModel: ClubReserveViewModel) {
        model = newModel
        runViewAction { view?.onDataChanged(newModel) }
    }
}
