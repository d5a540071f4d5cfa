/*
 * Shows one trainer's details and starts a personal training booking with that trainer. setData
 * fetches the trainer, maps it to a view model and pushes it into a BehaviorSubject. The view
 * receives the model from that subject only while it is attached. The personal training options
 * shown depend on both the trainer's flags and the navigation actions the franchise allows.
 * createPersonalTraining reuses the arguments saved by the last setData.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.InstructorDetailsArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.InstructorDetailsViewModel
import rx.Subscription
import rx.subjects.BehaviorSubject

class TrainerDetailsPresenterImpl(
    private val trainerLogic: ClubTrainerLogic,
    private val personalTrainingLogic: PersonalTrainingLogic,
    private val franchisePrefs: FranchisePrefs,
    accountLogic: AccountLogic
) : BaseAppPresenter<TrainerDetailsView>(accountLogic), TrainerDetailsPresenter {

    /**
     * Seeded with a default model, so a view that attaches before any load gets an empty model.
     */
    private val modelSubject = BehaviorSubject.create(InstructorDetailsViewModel())
    private var modelSubscription: Subscription? = null
    /**
     * The last arguments passed to setData. createPersonalTraining depends on them, so it does
     * nothing before setData.
     */
    private var args = InstructorDetailsArgsDto()

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun setData(data: InstructorDetailsArgsDto) {
        // The model is reset to bare ids only when the trainer or club changes. Reloading the same
        // trainer keeps the old content visible while it loads.
        if (args.instructorId != data.instructorId || args.clubId != data.clubId) {
            modelSubject.onNext(InstructorDetailsViewModel(id = data.instructorId, clubId = data.clubId))
        }
        args = data
        // A club id that is blank or not numeric is passed as 0. For example, "" and "abc" both
        // give 0L, while "15" gives 15L.
        trainerLogic.getTrainer(data.instructorId, data.clubId.toLongOrNull() ?: 0L)
            .map { createModel(it, data.clubId) }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { modelSubject.onNext(it) }
            .doOnError { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    // The personal training booking starts in the trainer's club with the trainer chosen
    override fun createPersonalTraining() {
        // The local copy fixes the arguments for the lambda in flatMap, even if setData changes
        // the field while the chain runs.
        val args = args
        if (args.instructorId.isBlank()) {
            return
        }
        // When a club is known, setClub completes before setTrainer runs. Without a club, only the
        // trainer is set. The booking screen opens after the trainer step emits.
        val prepare = if (args.clubId.isNotBlank()) {
            personalTrainingLogic.setClub(args.clubId).flatMap { personalTrainingLogic.setTrainer(args.instructorId) }
        } else {
            personalTrainingLogic.setTrainer(args.instructorId)
        }
        prepare
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    runViewAction { view?.startPersonalTrainingScreen() }
                }
            })
    }

    private fun createModel(trainer: Trainer, clubId: String): InstructorDetailsViewModel {
        // Each option needs both the trainer's flag and the franchise allowing the matching
        // action: PERSONAL_TRAINING for personal sessions and TIMETABLE for group sessions. Null
        // text fields become empty strings.
        val actions = franchisePrefs.allowedNavigationActions
        return InstructorDetailsViewModel(
            id = trainer.id.orEmpty(),
            photoUrl = trainer.photoUrl.orEmpty(),
            title = trainer.personName,
            subtitle = trainer.post.orEmpty(),
            rating = trainer.rating,
            commentsCount = trainer.commentsCount,
            description = trainer.description.orEmpty(),
            phone = trainer.phone.orEmpty(),
            vkUrl = trainer.vkUrl.orEmpty(),
            facebookUrl = trainer.facebookUrl.orEmpty(),
            instagramUrl = trainer.instagramUrl.orEmpty(),
            telegramUrl = trainer.telegramUrl.orEmpty(),
            odnoklassnikiUrl = trainer.odnoklassnikiUrl.orEmpty(),
            whatsAppUrl = trainer.whatsAppUrl.orEmpty(),
            canTrainPersonally = trainer.canTrainPersonally && NavigationActionInfo.PERSONAL_TRAINING in actions,
            canTrainGroups = trainer.canTrainGroups && NavigationActionInfo.TIMETABLE in actions,
            clubId = clubId,
            isLoading = false,
            biography = trainer.biography.orEmpty(),
            awards = trainer.awards.orEmpty()
        )
    }
}
