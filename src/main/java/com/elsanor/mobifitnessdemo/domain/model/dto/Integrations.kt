/*
 * Wraps a list of integrations, empty unless items are given.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class Integrations(
    val items: List<Integration> = emptyList()
)
