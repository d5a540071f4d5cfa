/*
 * Loads one personal-training instructor's details and lets the user choose that instructor.
 * setData reads the current training template to get its club, fetches the trainer and converts it
 * into the Instructor view model. selectTrainer then passes model.id to the training logic. The
 * model is cached so an attaching view gets it again, and every change goes through updateModel.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Instructor
import rx.Observable

class PersonalTrainingInstructorDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val trainingLogic: PersonalTrainingLogic,
        private val clubTrainerLogic: ClubTrainerLogic
) : BaseAppPresenter<PersonalTrainingInstructorDetailsView>(accountLogic), PersonalTrainingInstructorDetailsPresenter {

    private var model = Instructor.EMPTY

    override fun onViewAttached() {
        super.onViewAttached()
        // An empty model is not sent, so the view keeps its initial state until there is data.
        if (!model.isEmpty()) view?.onDataChanged(model)
    }

    // The trainer found for the chosen slot, else the club's trainer of that id
    override fun setData(data: String) {
        if (data.isBlank()) return
        // The id and a loading flag are set before the request starts, so selectTrainer can
        // already use the id.
        updateModel(model.copy(id = data, isLoading = true))
        trainingLogic.observeTemplate().first()
                .flatMap { summary ->
                    val clubId = summary.club?.id ?: 0L
                    trainingLogic.getTrainer(data)
                            .onErrorResumeNext { clubTrainerLogic.getTrainer(data, clubId) }
                            .map { createModel(it, clubId) }
                }
                .handleThreads()
                .doOnNext { updateModel(it) }
                .doOnError { updateModel(model.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    private fun createModel(trainer: Trainer, clubId: Long) = Instructor(
            id = trainer.id.orEmpty(),
            clubId = if (clubId > 0) clubId.toString() else "",
            title = trainer.name.orEmpty(),
            thumbnail = trainer.coverPhotoUrl?.takeIf { it.isNotBlank() } ?: trainer.photoUrl.orEmpty(),
            description = trainer.description.orEmpty(),
            socialVk = trainer.vkUrl.orEmpty(),
            socialInstagram = trainer.instagramUrl.orEmpty(),
            socialFacebook = trainer.facebookUrl.orEmpty(),
            role = trainer.post.orEmpty(),
            commentsCount = trainer.commentsCount,
            rating = trainer.rating,
            isLoading = false
    )

    override fun selectTrainer() {
        if (model.id.isBlank()) return
        trainingLogic.setTrainer(model.id)
                .handleThreads()
                .doOnNext { runViewAction { view?.onSelected() } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateModel(newModel: Instructor) {
        model = newModel
        runViewAction { view?.onDataChanged(newModel) }
    }
}
