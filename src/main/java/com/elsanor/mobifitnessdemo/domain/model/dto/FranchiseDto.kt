/*
 * Franchise id, code, title, logo and tags; all empty by default.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class FranchiseDto(
    val id: String = "",
    val code: String = "",
    val title: String = "",
    val logo: String = "",
    val tags: List<String> = emptyList()
)
