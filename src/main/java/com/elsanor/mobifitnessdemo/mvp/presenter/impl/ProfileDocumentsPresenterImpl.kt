/*
 * Shows one customer's documents grouped by active state and downloads the one the user picks.
 * observeState starts a load on its first call and whenever the id changes. stateSubject replays
 * the latest model to the screen. A download takes two calls in order: prepareDownloadDocument
 * stores the id and sends it through commandSubject, then downloadDocument fetches the stored id
 * and sends the file through the same channel. isBlockingLoading marks a running download and also
 * blocks preparing another one.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerDocument
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDocumentsPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDocumentsViewModel
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The documents of the customer whose id the screen is opened with (blank for the account), the active ones first. A download is first announced to the screen
 * (which may need a permission) and then made; the file comes as a command.
 */
class ProfileDocumentsPresenterImpl(
        accountLogic: AccountLogic,
        private val accountDocumentDataSource: AccountDocumentDataSource
) : BaseAppPresenter<MvpView>(accountLogic), ProfileDocumentsPresenter {

    /**
     * Null until the first observeState call, so that call always loads. Later calls with the same
     * id only resubscribe to the state.
     */
    private var paramId: String? = null
    private var customerId = ""
    private var documentId = ""
    private val stateSubject = BehaviorSubject.create(ProfileDocumentsViewModel.EMPTY)
    /**
     * Carries both the announced document id and the downloaded file as Any. NO_COMMAND marks a
     * command that has already been delivered.
     */
    private val commandSubject = BehaviorSubject.create<Any>()

    override fun observeState(id: String): Observable<ProfileDocumentsViewModel> {
        if (paramId != id) {
            paramId = id
            loadData(id)
        }
        return stateSubject.asObservable()
    }

    /**
     * A BehaviorSubject replays its last value to each new subscriber. Pushing NO_COMMAND right
     * after each delivery turns that replay into a filtered placeholder, so a resubscribing screen
     * does not get the same command twice.
     */
    override fun observeCommands(): Observable<Any> =
            commandSubject.asObservable()
                    .filter { it !== NO_COMMAND }
                    .doOnNext { commandSubject.onNext(NO_COMMAND) }

    /**
     * On success the whole state is replaced with a fresh model built from the groups. On error
     * only isLoading is cleared, so groups already shown stay.
     */
    private fun loadData(id: String) {
        customerId = id
        accountDocumentDataSource.getDocuments(id)
                .map(::createGroups)
                .doOnSubscribe { stateSubject.update { it.copy(isLoading = true) } }
                .handleThreads()
                .subscribe({ groups ->
                    stateSubject.onNext(ProfileDocumentsViewModel(groups = groups))
                }, { error ->
                    stateSubject.update { it.copy(isLoading = false) }
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    /**
     * Sorts newest first by the later of the two timestamps, then groups by isActive. groupBy
     * keeps that order inside each group, and sorting the Boolean keys descending puts true first.
     * Example: A active at 5, B inactive at 9 and C active at 7 give [C, A], then [B]. An empty
     * list gives no groups.
     */
    internal fun createGroups(documents: List<CustomerDocument>): List<ProfileDocumentsViewModel.Group> =
            documents
                    .sortedByDescending { maxOf(it.createdAt.millis, it.updatedAt.millis) }
                    .groupBy { it.isActive }
                    .toSortedMap(compareByDescending { it })
                    .map { (active, items) ->
                        ProfileDocumentsViewModel.Group(
                                active = active,
                                items = items.map {
                                    ProfileDocumentsViewModel.Document(it.id, it.title, it.isActive, it.createdAt, it.updatedAt)
                                }
                        )
                    }

    /**
     * Ignored while a download runs, so the stored id cannot change under it.
     */
    override fun prepareDownloadDocument(document: String) {
        if (stateSubject.value.isBlockingLoading) return
        documentId = document
        commandSubject.onNext(document)
    }

    override fun downloadDocument() {
        // With no prepared id nothing happens. The id is cleared only on success, so after an
        // error a second call retries the same document.
        val id = documentId.takeIf { it.isNotBlank() } ?: return
        accountDocumentDataSource.downloadDocument(id)
                .doOnSubscribe { stateSubject.update { it.copy(isBlockingLoading = true) } }
                .doOnUnsubscribe { stateSubject.update { it.copy(isBlockingLoading = false) } }
                .handleThreads()
                .subscribe({ file ->
                    documentId = ""
                    stateSubject.update { it.copy(isBlockingLoading = false) }
                    commandSubject.onNext(file)
                }, { error ->
                    stateSubject.update { it.copy(isBlockingLoading = false) }
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    companion object {
        /**
         * Compared by identity, so no real command can ever equal it.
         */
        private val NO_COMMAND = Any()
    }
}
