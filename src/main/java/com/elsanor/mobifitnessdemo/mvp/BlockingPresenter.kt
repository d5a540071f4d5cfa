package com.elsanor.mobifitnessdemo.mvp

/**
 * Marker for presenters bound to a BlockingView; it adds no members.
 */
interface BlockingPresenter<V : BlockingView> : Presenter<V>
