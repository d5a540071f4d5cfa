/*
 * Checks that BaseBlockingPresenter shows its loading dialog again to a view attached while a
 * request is still running. RecordingView logs only the dialog calls as strings, and the presenter
 * is given a proxy AccountLogic.
 */
package com.elsanor.mobifitnessdemo.mvp

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class BaseBlockingPresenterTest {

    private class RecordingView : BlockingView {
        val events = mutableListOf<String>()
        override fun showLoadingDialog(messageResId: Int) { events.add("show:$messageResId") }
        override fun showLoadingDialog(message: String?) { events.add("show:$message") }
        override fun dismissLoadingDialog() { events.add("dismiss") }
        override fun showSnackbar(messageResId: Int) {}
        override fun showSnackbar(titleResId: Int, message: String) {}
        override fun showSnackbarWithDescription(message: String, description: String) {}
        override fun onError(throwable: Throwable) {}
    }

    /**
     * Every method of this proxy returns null, so the presenter must not need a non-null result
     * from AccountLogic on these paths.
     */
    private val accountLogic = Proxy.newProxyInstance(
        AccountLogic::class.java.classLoader, arrayOf(AccountLogic::class.java)
    ) { _, _, _ -> null } as AccountLogic

    @Test
    fun runningRequestShowsTheDialogAgainOnAttach() {
        val presenter = BaseBlockingPresenter<RecordingView>(accountLogic)
        val first = RecordingView()
        presenter.attach(first)
        // 42 is passed as the message resource id and is logged as "show:42".
        presenter.setExecutingRequest(true, 42)
        presenter.detach()
        val second = RecordingView()
        presenter.attach(second)
        presenter.executingRequest = false

        assertEquals(listOf("show:42", "dismiss"), first.events)
        // Both views end with show then dismiss: the running request is shown again to the newly
        // attached view, and each view gets one dismiss.
        assertEquals(listOf("show:42", "dismiss"), second.events)
    }
}
