package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer id and a result key, both empty strings by default.
 */
data class ProfileOldProlongateArgs(
    val customerId: String = "",
    val resultKey: String = ""
)
