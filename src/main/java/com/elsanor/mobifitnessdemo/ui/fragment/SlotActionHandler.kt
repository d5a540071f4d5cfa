package com.elsanor.mobifitnessdemo.ui.fragment

// Receives the actions taken on a rent slot row: the action and the row's position
fun interface SlotActionHandler {
    fun onSlotAction(action: String, position: Int)
}
