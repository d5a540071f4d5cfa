/*
 * Constant strings for the three schedule item kinds: rental, personal and group.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto;

public @interface ScheduleItemType {
    String RENTAL = "rental";
    String PERSONAL = "personal";
    String GROUP = "group";
}
