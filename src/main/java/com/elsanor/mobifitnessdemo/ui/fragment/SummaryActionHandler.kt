package com.elsanor.mobifitnessdemo.ui.fragment

// Receives the actions taken on a rented hall summary: the action and the row's position
fun interface SummaryActionHandler {
    fun onSummaryAction(action: String, position: Int)
}
