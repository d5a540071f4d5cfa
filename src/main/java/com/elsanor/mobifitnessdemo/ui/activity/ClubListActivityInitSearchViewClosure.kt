package com.elsanor.mobifitnessdemo.ui.activity

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ClubListActivity.applySearch
internal class ClubListActivityInitSearchViewClosure(receiver: Any?) :
    FunctionReferenceImpl(1, receiver,
        ClubListActivity::class.java, "applySearch", "applySearch(Ljava/lang/String;)V", 0), (String) -> Unit {

    override fun invoke(p0: String) {
        (receiver as ClubListActivity).applySearch(p0)
    }
}
