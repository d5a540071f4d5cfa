package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.datasource.SerializedDataStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorageImpl

/** Helpers of the presenter tests of the profile, payment, shop, booking, rent, course and loyalty screens. */
object PresentersTestKit {

    /**
     * Each call gives a separate in-memory storage, so args put in one test are not seen in
     * another.
     */
    fun argsStorage(): ArgsStorage = ArgsStorageImpl(SerializedDataStorageImpl.inMemory())

    fun notExpected(name: String): Nothing = throw AssertionError("not expected: $name")
}
