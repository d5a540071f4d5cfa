/*
 * Holds course-filter state as one immutable value: two flags plus lists of trainers, services,
 * ages, levels and courses, each defaulting to false or an empty list, so a changed state is built
 * with copy.
 */
package com.elsanor.mobifitnessdemo.database

data class CoursesFilter(
    val filtersIsActive: Boolean = false,
    val isUserFilterChecked: Boolean = false,
    val filteredTrainers: List<Trainer> = listOf(),
    val filteredServices: List<Service> = listOf(),
    val filteredAges: List<Age> = listOf(),
    val filteredLevels: List<Level> = listOf(),
    val filteredUserReserves: List<Course> = listOf(),
    val userReserved: List<Course> = listOf(),
    val trainers: List<Trainer> = listOf(),
    val services: List<Service> = listOf(),
    val ages: List<Age> = listOf(),
    val levels: List<Level> = listOf()
) {
    /**
     * Option types are id and title pairs; as data classes they compare on both fields, so the
     * same id with another title is unequal.
     */
    data class Trainer(val id: String = "", val title: String = "")
    data class Service(val id: String = "", val title: String = "")
    data class Age(val id: String = "", val title: String = "")
    data class Level(val id: String = "", val title: String = "")
}
