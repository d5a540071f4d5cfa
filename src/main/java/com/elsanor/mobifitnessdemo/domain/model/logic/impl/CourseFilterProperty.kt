/*
 * Lists the four course properties a filter can refer to: trainer, service, age and level.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

enum class CourseFilterProperty {
    TRAINER,
    SERVICE,
    AGE,
    LEVEL
}
