/*
 * Brief franchise record: id, code, title, logo and a tag list that may contain nulls.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class FranchiseShortJson(
    val id: Long? = null,
    val code: String? = null,
    val title: String? = null,
    val logo: String? = null,
    val tags: List<String?>? = null,
)
