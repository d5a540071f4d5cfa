package com.elsanor.mobifitnessdemo.utils

/**
 * Copy of the list changed by [block]
 */
fun <T> List<T>.update(block: MutableList<T>.() -> Unit): List<T> = toMutableList().apply(block)

@JvmName("updateList")
fun <T> update(list: List<T>, block: MutableList<T>.() -> Unit): List<T> = list.update(block)

/**
 * Set made by [block] from this one
 */
fun <T> Set<T>.update(block: Set<T>.() -> Set<T>): Set<T> = block()
