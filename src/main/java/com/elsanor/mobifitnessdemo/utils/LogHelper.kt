/*
 * Every logging call is a no-op returning Unit, so messages and stack traces are dropped. Only
 * getTag produces a value, for example "MF::IntentUtils" for a class with that simple name.
 */
package com.elsanor.mobifitnessdemo.utils

object LogHelper {
    @JvmStatic
    fun getTag(clazz: Class<*>) = "MF::${clazz.simpleName}"

    @JvmStatic
    fun d(tag: String?, message: String?) = Unit

    @JvmStatic
    fun i(tag: String?, message: String?) = Unit

    @JvmStatic
    fun w(tag: String?, message: String?) = Unit

    fun w(tag: String?, message: String?, throwable: Throwable?) = Unit

    @JvmStatic
    fun e(tag: String?, message: String?) = Unit

    @JvmStatic
    fun e(tag: String?, message: String?, throwable: Throwable?) {
        e(tag, message)
        printStackTrace(throwable)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable?) = Unit
}
