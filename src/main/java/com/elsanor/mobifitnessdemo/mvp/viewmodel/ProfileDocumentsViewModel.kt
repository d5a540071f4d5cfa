/*
 * Immutable state for showing a user's documents split into groups, with two loading flags;
 * emptiness means equality with the all-default EMPTY instance.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

/** View Model для отображения данных по Документам пользователя. */
data class ProfileDocumentsViewModel(
    val groups: List<Group> = emptyList(),
    val isLoading: Boolean = false,
    val isBlockingLoading: Boolean = false) {
    /**
     * Data-class equality checks every field, so a model with no groups but isLoading set is not
     * empty.
     */
    fun isEmpty(): Boolean = this == EMPTY

    data class Document(
        val id: String = "",
        val title: String = "",
        val active: Boolean = false,
        val created: DateTime = DateTime(0L),
        val updated: DateTime = DateTime(0L),
        val enabled: Boolean = true)

    data class Group(
        val active: Boolean = false,
        val items: List<Document> = emptyList())

    companion object {
        val EMPTY = ProfileDocumentsViewModel()
    }
}
