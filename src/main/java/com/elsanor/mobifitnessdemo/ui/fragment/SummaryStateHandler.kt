package com.elsanor.mobifitnessdemo.ui.fragment

// Keeps the photo shown by a hall summary while its row is rebound
class SummaryStateHandler {
    var photoPosition: Int = 0
}
