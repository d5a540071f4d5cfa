/*
 * Compares feedback topics by sortOrder in ascending order, so sorting with it puts the lowest
 * sortOrder first.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import com.elsanor.mobifitnessdemo.api.models.settings.FranchiseSettingsJson

class FranchisePrefsImplUpdateLambdaInlinedSortedByClosure13x1<T> : Comparator<FranchiseSettingsJson.FeedbackTopicJson> {

    override fun compare(t1: FranchiseSettingsJson.FeedbackTopicJson, t2: FranchiseSettingsJson.FeedbackTopicJson): Int {
        return compareValues(t1.sortOrder, t2.sortOrder)
    }
}
