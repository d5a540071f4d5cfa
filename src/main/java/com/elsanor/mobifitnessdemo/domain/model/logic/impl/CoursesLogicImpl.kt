/*
 * Holds the course list, the selected course and the course filter state for one club, and exposes
 * them as RxJava 1 Observables. getCourses loads the club's courses from ServerApi and caches them
 * sorted by title. It also refreshes the selectable filter options in a BehaviorSubject and, when
 * filters are active, narrows the list. setFilter, setFilterEnabled, the clear methods and
 * applyFilters edit the CoursesFilter held in that subject, and observeFilter streams each change.
 * Course details need a call order: setTargetCourseId, then getCourse, which stores the loaded
 * course that getPeriods and sendCourseRequest read.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import rx.Observable
import rx.subjects.BehaviorSubject

class CoursesLogicImpl(
    private val serverApi: ServerApi,
    private val clubLogic: ClubLogic
) : CoursesLogic {
    /**
     * Single holder of all filter state: both the option lists built from loaded courses and the
     * user's selections; it starts from a default CoursesFilter so its value is readable before
     * any load.
     */
    private val subject = BehaviorSubject.create<CoursesFilter>(CoursesFilter())
    /**
     * Set only by getCourse; until then getPeriods and sendCourseRequest send empty strings for
     * its ids.
     */
    private var currentCourse: Course? = null
    /**
     * Set by setTargetCourseId; getCourse sends an empty string while it is null.
     */
    private var targetCourseId: String? = null
    /**
     * Last sorted, unfiltered list from getCourses; the option getters, setFilterEnabled and
     * coursesIsEmpty read it, so they see an empty list before the first load.
     */
    private var coursesCache = emptyList<Course>()

    /**
     * Wraps the filter value as it is at call time; later changes are not emitted, unlike
     * observeFilter.
     */
    override fun getRecentFilter(): Observable<CoursesFilter> = Observable.just(subject.value)

    /**
     * A null result or null course list yields an empty list. Caching and the option refresh run
     * as side effects each time a course list arrives, and the filter chain reads the subject's
     * value at that moment.
     */
    override fun getCourses(): Observable<List<Course>> =
        serverApi.getCoursesList(clubLogic.getDefaultPrefs().id.toString())
            .map { it.result?.courses }
            .flatMap {
                // Sorting happens before caching, so coursesCache and the rebuilt option lists
                // follow title order.
                val courses = it?.map(DtoMapper::createCourse)?.sortedBy { course -> course.title } ?: emptyList()
                coursesCache = courses
                // Options are rebuilt from the unfiltered courses, so every option stays
                // selectable even when the active filters hide some courses.
                applyFiltersCaches(courses)
                // Filters are only applied once the user has confirmed them
                if (subject.value.filtersIsActive) {
                    // Each step returns its input unchanged when its selection is empty, and the
                    // steps combine as AND: with trainer t1 and level L2 selected, a course must
                    // list t1 among its trainers and have level L2.
                    Observable.just(courses.userReservedFilter()
                        .trainerFilter()
                        .serviceFilter()
                        .ageFilter()
                        .levelFilter())
                } else Observable.just(courses)
            }

    override fun getCourse(): Observable<Course> =
        serverApi.getCourse(targetCourseId ?: "")
            .map { DtoMapper.createCourse(it.result) }
            .doOnNext { currentCourse = it }

    /**
     * skuId is passed through, while the cycle and course ids come from the course last loaded by
     * getCourse.
     */
    override fun getPeriods(skuId: String): Observable<List<Course.Period>> =
        serverApi.getPeriods(
            currentCourse?.cycleId ?: "",
            skuId,
            currentCourse?.id ?: ""
        )
            .map {
                // A null result gives an empty list.
                it.result?.map(DtoMapper::createCoursePeriod) ?: emptyList()
            }

    /**
     * Reserves the course last loaded by getCourse; the Boolean comes straight from ServerApi.
     */
    override fun sendCourseRequest(): Observable<Boolean> =
        serverApi.reserveCourse(currentCourse?.id ?: "")

    override fun observeFilter(): Observable<CoursesFilter> = subject.asObservable()

    override fun setTargetCourseId(courseId: String) {
        targetCourseId = courseId
    }

    /**
     * Same trainer options as applyFiltersCaches, rebuilt from coursesCache on each call; a
     * trainer in several courses appears once, with the first-seen name.
     */
    override fun getTrainersFilter(): Observable<List<CoursesFilter.Trainer>> =
        Observable.just(coursesCache.asSequence()
            .flatMap { it.trainers.asSequence() }
            .map { CoursesFilter.Trainer(it.id, it.name) }
            .distinctBy { it.id }
            .toList())

    /**
     * A missing service id or title becomes an empty string, so all courses without a service id
     * collapse into one option.
     */
    override fun getServicesFilter(): Observable<List<CoursesFilter.Service>> =
        Observable.just(coursesCache.asSequence()
            .map { it.service }
            .map { CoursesFilter.Service(it.id.orEmpty(), it.title.orEmpty()) }
            .distinctBy { it.id }
            .toList())

    /**
     * Same null handling and de-duplication as the services list, applied to each course's age.
     */
    override fun getAgesFilter(): Observable<List<CoursesFilter.Age>> =
        Observable.just(coursesCache.asSequence()
            .map { it.age }
            .map { CoursesFilter.Age(it.id.orEmpty(), it.title.orEmpty()) }
            .distinctBy { it.id }
            .toList())

    /**
     * Same null handling and de-duplication as the services list, applied to each course's level.
     */
    override fun getLevelsFilter(): Observable<List<CoursesFilter.Level>> =
        Observable.just(coursesCache.asSequence()
            .map { it.level }
            .map { CoursesFilter.Level(it.id.orEmpty(), it.title.orEmpty()) }
            .distinctBy { it.id }
            .toList())

    /**
     * Keeps only ids that match options from the last load, in option order: items ["a","z"]
     * against options [a,b] gives [a]. filtersIsActive is left as it is, and getCourses honours
     * the selection only while that flag is set, which applyFilters sets.
     */
    override fun setFilter(filter: CourseFilterProperty, items: List<String>) {
        val value = subject.value
        when (filter) {
            CourseFilterProperty.TRAINER -> {
                val trainers = value.trainers.filter { items.contains(it.id) }
                    .distinctBy { it.id }
                subject.update { it.copy(filteredTrainers = trainers) }
            }
            CourseFilterProperty.SERVICE -> {
                val services = value.services.filter { items.contains(it.id) }
                    .distinctBy { it.id }
                subject.update { it.copy(filteredServices = services) }
            }
            CourseFilterProperty.AGE -> {
                val ages = value.ages.filter { items.contains(it.id) }
                    .distinctBy { it.id }
                subject.update { it.copy(filteredAges = ages) }
            }
            CourseFilterProperty.LEVEL -> {
                val levels = value.levels.filter { items.contains(it.id) }
                    .distinctBy { it.id }
                subject.update { it.copy(filteredLevels = levels) }
            }
        }
    }

    /**
     * Enabling selects the reserved courses from the last load that are equal to an entry in
     * coursesCache; disabling clears that selection. Like setFilter, it leaves filtersIsActive
     * unchanged.
     */
    override fun setFilterEnabled(enabled: Boolean) {
        val reserved = subject.value.userReserved.filter(coursesCache::contains)
        subject.update {
            it.copy(filteredUserReserves = if (enabled) reserved else emptyList())
        }
    }

    /**
     * Resets only the selections and the active flag; the option lists stay intact.
     */
    override fun clearAllFilters() {
        subject.update {
            it.copy(
                filtersIsActive = false,
                filteredTrainers = emptyList(),
                filteredServices = emptyList(),
                filteredAges = emptyList(),
                filteredLevels = emptyList(),
                filteredUserReserves = emptyList()
            )
        }
    }

    override fun clearFilter(filter: CourseFilterProperty) {
        // Computed from the selections before this call clears one of them.
        val value = !filtersIsEmpty()
        when (filter) {
            CourseFilterProperty.TRAINER -> {
                subject.update { it.copy(filtersIsActive = value, filteredTrainers = emptyList()) }
            }
            CourseFilterProperty.SERVICE -> {
                subject.update { it.copy(filtersIsActive = value, filteredServices = emptyList()) }
            }
            CourseFilterProperty.AGE -> {
                subject.update { it.copy(filtersIsActive = value, filteredAges = emptyList()) }
            }
            CourseFilterProperty.LEVEL -> {
                subject.update { it.copy(filtersIsActive = value, filteredLevels = emptyList()) }
            }
        }
    }

    /**
     * Filtering turns on only when at least one selection is non-empty, and turns off when all are
     * empty.
     */
    override fun applyFilters() {
        subject.update { it.copy(filtersIsActive = !filtersIsEmpty()) }
    }

    /**
     * True before the first load and after a load that returned no courses.
     */
    override fun coursesIsEmpty(): Boolean = coursesCache.isEmpty()

    // Stores the selectable filter values derived from the loaded courses
    private fun applyFiltersCaches(courses: List<Course>) {
        subject.update {
            it.copy(
                trainers = courses.flatMap { course -> course.trainers }
                    .map { trainer -> CoursesFilter.Trainer(trainer.id, trainer.name) }
                    .distinctBy { trainer -> trainer.id },
                services = courses.map { course -> CoursesFilter.Service(course.service.id.orEmpty(), course.service.title.orEmpty()) }
                    .distinctBy { service -> service.id },
                ages = courses.map { course -> CoursesFilter.Age(course.age.id.orEmpty(), course.age.title.orEmpty()) }
                    .distinctBy { age -> age.id },
                levels = courses.map { course -> CoursesFilter.Level(course.level.id.orEmpty(), course.level.title.orEmpty()) }
                    .distinctBy { level -> level.id },
                userReserved = courses.filter { course -> course.reserved }
            )
        }
    }

    /**
     * True only when all five selection lists are empty.
     */
    private fun filtersIsEmpty() = subject.value.filteredTrainers.isEmpty()
        && subject.value.filteredServices.isEmpty()
        && subject.value.filteredAges.isEmpty()
        && subject.value.filteredLevels.isEmpty()
        && subject.value.filteredUserReserves.isEmpty()

    /**
     * Matches by course id rather than object equality, so a selection still applies to courses
     * reloaded as new objects.
     */
    private fun List<Course>.userReservedFilter(): List<Course> =
        if (subject.value.filteredUserReserves.isNotEmpty()) {
            subject.value.filteredUserReserves.map(Course::id).let { list ->
                this.filter { list.contains(it.id) }
            }
        } else this

    /**
     * A course passes when any one of its trainers is selected.
     */
    private fun List<Course>.trainerFilter(): List<Course> = if (subject.value.filteredTrainers.isNotEmpty()) {
        subject.value.filteredTrainers.map(CoursesFilter.Trainer::id).let { list ->
            this.filter { course ->
                course.trainers.any { list.contains(it.id) }
            }
        }
    } else {
        this
    }

    /**
     * A course with a null service id never matches, since selected ids were built with orEmpty
     * and are never null.
     */
    private fun List<Course>.serviceFilter(): List<Course> = if (subject.value.filteredServices.isNotEmpty()) {
        subject.value.filteredServices.map(CoursesFilter.Service::id).let { list ->
            this.filter { list.contains(it.service.id) }
        }
    } else {
        this
    }

    /**
     * Same matching as serviceFilter, on the course's age id.
     */
    private fun List<Course>.ageFilter(): List<Course> = if (subject.value.filteredAges.isNotEmpty()) {
        subject.value.filteredAges.map(CoursesFilter.Age::id).let { list ->
            this.filter { list.contains(it.age.id) }
        }
    } else {
        this
    }

    /**
     * Same matching as serviceFilter, on the course's level id.
     */
    private fun List<Course>.levelFilter(): List<Course> = if (subject.value.filteredLevels.isNotEmpty()) {
        subject.value.filteredLevels.map(CoursesFilter.Level::id).let { list ->
            this.filter { list.contains(it.level.id) }
        }
    } else {
        this
    }
}
