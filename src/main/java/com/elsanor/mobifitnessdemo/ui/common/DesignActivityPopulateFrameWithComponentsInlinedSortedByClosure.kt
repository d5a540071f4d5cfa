/*
 * Orders ComponentDetails by their info's order field, smallest first.
 */
package com.elsanor.mobifitnessdemo.ui.common

class DesignActivityPopulateFrameWithComponentsInlinedSortedByClosure<T> : Comparator<DesignActivity.ComponentDetails> {

    override fun compare(a: DesignActivity.ComponentDetails, b: DesignActivity.ComponentDetails) =
        compareValues(a.info.order, b.info.order)
}
