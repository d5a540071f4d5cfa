/*
 * Base presenter that holds at most one view and queues view actions while none is attached.
 * attach stores the view, calls onViewAttached, then runs the queued actions in insertion order
 * and clears the queue. detach calls onBeforeViewDetached only if a view was set, then clears the
 * view and calls onViewDetached. The saved-state flag is set by saveState or restoreState and
 * reset by onViewDetached or destroy.
 */
package com.elsanor.mobifitnessdemo.mvp

import android.os.Bundle
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Observer

open class BaseAppPresenter<V : MvpView>(val accountLogic: AccountLogic) : Presenter<V> {

    private var mView: V? = null
    private var hasSavedViewState: Boolean = false
    /**
     * LinkedHashSet keeps insertion order and ignores the same Runnable instance queued twice.
     */
    val mViewActions = LinkedHashSet<Runnable>()

    override fun onPaymentCanceled(paymentMethod: String) {
        super.onPaymentCanceled(paymentMethod)
    }

    override fun onPaymentCompleted(paymentMethod: String) {
        super.onPaymentCompleted(paymentMethod)
    }

    override fun attach(view: V) {
        mView = view
        onViewAttached()
        executeViewActions()
    }

    override fun detach() {

        if (mView != null) {
            onBeforeViewDetached()
        }
        mView = null
        onViewDetached()
    }

    override val isViewAttached: Boolean
        get() = mView != null

    fun hasSavedViewState() = hasSavedViewState

    override val view: V?
        get() = mView

    override fun requireView(): V {
        // Throws with code -1 when no view is attached, unlike view, which returns null.
        return mView ?: throw MobiException(-1, "View expect to be not null")
    }

    override fun onViewAttached() {

    }

    override fun destroy() {
        hasSavedViewState = false
    }

    override fun onViewDetached() {
        hasSavedViewState = false
    }

    override fun onBeforeViewDetached() {

    }

    // Runs the actions queued while no view was attached.
    private fun executeViewActions() {
        for (action in mViewActions) {
            action.run()
        }
        mViewActions.clear()
    }

    override fun runViewAction(action: Runnable) {
        if (isViewAttached) {
            action.run()
        } else {
            mViewActions.add(action)
        }
    }

    override fun saveState(): Bundle? {
        hasSavedViewState = true
        return Bundle()
    }

    override fun restoreState(state: Bundle?) {
        hasSavedViewState = true
    }

    open inner class PresenterRxObserver<T> : Observer<T> {

        override fun onCompleted() {}

        override fun onError(e: Throwable) {
            LogHelper.printStackTrace(e)
            // Going through runViewAction means an error raised while detached is shown once a
            // view attaches.
            runViewAction { view?.onError(e) }
        }

        override fun onNext(t: T) {}
    }

    companion object {
        private val TAG = LogHelper.getTag(BaseAppPresenter::class.java)
    }

}
