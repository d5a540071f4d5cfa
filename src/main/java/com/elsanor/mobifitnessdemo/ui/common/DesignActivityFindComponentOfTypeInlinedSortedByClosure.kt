/*
 * Orders ComponentInfo values by their order field, smallest first.
 */
package com.elsanor.mobifitnessdemo.ui.common

import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo

class DesignActivityFindComponentOfTypeInlinedSortedByClosure<T> : Comparator<ComponentInfo> {

    override fun compare(a: ComponentInfo, b: ComponentInfo): Int = compareValues(a.order, b.order)
}
