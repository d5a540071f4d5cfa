/*
 * Declares the course catalogue contract: course and period reads, four filter-option lists, and
 * filter changes through setFilter, clearFilter, clearAllFilters and setFilterEnabled. It adds a
 * separate applyFilters command and observeFilter, which exposes the filter as a stream.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import rx.Observable

interface CoursesLogic {
    //getters
    fun getCourses(): Observable<List<Course>>
    /**
     * Takes no id, so the course it emits depends on state set earlier on the same implementation;
     * setTargetCourseId is the only setter here that carries a course id.
     */
    fun getCourse(): Observable<Course>
    fun getPeriods(periodId: String): Observable<List<Course.Period>>

    fun getTrainersFilter(): Observable<List<CoursesFilter.Trainer>>
    fun getServicesFilter(): Observable<List<CoursesFilter.Service>>
    fun getAgesFilter(): Observable<List<CoursesFilter.Age>>
    fun getLevelsFilter(): Observable<List<CoursesFilter.Level>>

    //setters
    fun setTargetCourseId(id: String)
    fun setFilter(property: CourseFilterProperty, values: List<String>)

    fun clearFilter(property: CourseFilterProperty)
    fun clearAllFilters()
    fun setFilterEnabled(isEnabled: Boolean)
    fun applyFilters()
    fun sendCourseRequest(): Observable<Boolean>

    fun coursesIsEmpty(): Boolean

    fun getRecentFilter(): Observable<CoursesFilter>

    fun observeFilter(): Observable<CoursesFilter>
}
