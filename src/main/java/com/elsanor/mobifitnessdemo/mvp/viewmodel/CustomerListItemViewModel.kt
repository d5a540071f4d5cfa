/*
 * Immutable display state for one customer list row; built with no arguments it is an enabled row
 * with blank text and every other flag false.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class CustomerListItemViewModel(val id: String = "",
                                     val title: String = "",
                                     val subtitle: String = "",
                                     val hasAlert: Boolean = false,
                                     val hasChecked: Boolean = false,
                                     val isDefault: Boolean = false,
                                     val enabled: Boolean = true)
