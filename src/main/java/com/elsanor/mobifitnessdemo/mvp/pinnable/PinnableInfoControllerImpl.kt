/*
 * Routes pinnable info from presenters to the most recently registered screen container. Each put
 * maps the info id to a component path, stores the data through ArgsStorage and, on the main
 * thread, hands the resulting param id to the last registered receiver. Receivers are dropped when
 * their lifecycle reaches onDestroy.
 */
package com.elsanor.mobifitnessdemo.mvp.pinnable

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.android.schedulers.AndroidSchedulers

/**
 * Delivers the info put by presenters to the screen shown last, which pins the matching component.
 */
class PinnableInfoControllerImpl(private val argsStorage: ArgsStorage) : PinnableInfoController, PinnableInfoSender {

    private val receivers = mutableListOf<Pair<LifecycleOwner, PinnableComponentContainer>>()

    override fun registerReceiver(owner: LifecycleOwner, container: PinnableComponentContainer) {
        // An owner that is already destroyed would never get onDestroy, so it would stay in the
        // list for good.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val receiver = owner to container
        receivers.add(receiver)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                receivers.remove(receiver)
            }
        })
    }

    override fun put(info: PinnableInfo<Any>) {
        // An unknown id stops here, before anything is stored.
        val componentId = COMPONENTS[info.id] ?: return
        argsStorage.putArgs(info.data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paramId ->
                receivers.lastOrNull()?.second?.putPinnableInfo(PinnableParamInfo(componentId, paramId))
            }, { LogHelper.printStackTrace(it) })
    }

    companion object {
        private val COMPONENTS = mapOf(
            PinnableInfo.ID_ACCOUNT_INFO to "local/account_pinned_info",
            PinnableInfo.ID_ACCOUNT_TINY to "local/account_tiny_info"
        )
    }
}
