/*
 * Declares reading and saving one schedule filter per club id, each as an Observable. Saving emits
 * a Boolean.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import rx.Observable

interface ScheduleFilterDataSource {

    fun getFilter(clubId: String ): Observable<ScheduleFilter>

    fun saveFilter(clubId: String, scheduleFilter: ScheduleFilter): Observable<Boolean>
}
