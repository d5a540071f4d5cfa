/*
 * Presenter bound to the base MvpView type: state comes as a ProfileDocumentsViewModel stream for
 * an id, and commands come as an untyped Observable of Any.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDocumentsViewModel
import rx.Observable

interface ProfileDocumentsPresenter : Presenter<MvpView> {

    fun observeState(id: String): Observable<ProfileDocumentsViewModel>

    fun observeCommands(): Observable<Any>

    fun prepareDownloadDocument(document: String)

    /**
     * This takes no argument, so the document to fetch is named only in prepareDownloadDocument.
     */
    fun downloadDocument()

}
