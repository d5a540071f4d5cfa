/*
 * Pairs a parameter id with a target string; both default to empty.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class NavigationCommand(
        val paramId: String = "",
        val target: String = ""
)
