/*
 * Stores one change to a scheduled training as an ORMLite table row: its type, title, note, the
 * change's own date, a publish date (both as epoch milliseconds) and a silent flag. ScheduleItem
 * refers to it as a foreign row and reads its type and date to decide whether the training is
 * canceled or moved.
 */
package com.elsanor.mobifitnessdemo.database;

import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType;
import com.elsanor.mobifitnessdemo.utils.TimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/**
 * Change of existing training
 */
@DatabaseTable
public class ScheduleChange {

    @DatabaseField(id = true, useGetSet = true)
    private String id;

    @DatabaseField(useGetSet = true)
    private ScheduleChangeType type;

    @DatabaseField(useGetSet = true)
    private String title;

    /**
     * For a RESCHEDULED change this is the new start in epoch milliseconds, which
     * ScheduleItem.setChange copies into its actualDate.
     */
    @DatabaseField(useGetSet = true)
    private long date;

    @DatabaseField(useGetSet = true)
    private String note;

    @DatabaseField(useGetSet = true)
    private long publishDate;

    @DatabaseField
    private boolean isSilent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ScheduleChangeType getType() {
        // A missing type, such as a null column, reads as UNKNOWN, so callers can compare with ==
        // or switch on the result without a null check.
        return type == null ? ScheduleChangeType.UNKNOWN : type;
    }

    public void setType(final ScheduleChangeType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public DateTime getDateInCurrentTimeZone() {
        // Passes the stored change date, not the publish date, to TimeUtils.
        return TimeUtils.getDateInCurrentTimeZone(date);
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        this.isSilent = silent;
    }
}
