/*
 * Holds one past training session as an ORMLite table row so it can be rated later. It stores the
 * title, instructor id and name, start date, owning customer and whether rating was postponed.
 * ORMLite creates rows through the no-argument constructor, then fills the useGetSet fields
 * through their setters and the other fields directly. Callers can also build a full row with the
 * seven-argument constructor. equals and hashCode look only at id, start date, title and
 * instructor name, so rows that differ only in instructor id, customer or postponed flag compare
 * equal.
 */
package com.elsanor.mobifitnessdemo.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Historic training that may be rated
 */
@DatabaseTable
public class HistoryEventRating {

    /**
     * These column names equal the field names, which ORMLite uses as column names by default, so
     * the constants stay valid only while the fields keep their names.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_POSTPONED = "postponed";
    public static final String COLUMN_START_DATE = "startDate";

    /**
     * Primary key of the table, which ORMLite reads and writes through getId and setId.
     */
    @DatabaseField(id = true, useGetSet = true)
    private String id;

    @DatabaseField(useGetSet = true)
    private String startDate;

    /**
     * Workout name
     */
    @DatabaseField(useGetSet = true)
    private String eventTitle;

    /**
     * Instructor id
     */
    @DatabaseField(useGetSet = true)
    private String eventAssistantId;

    /**
     * Instructor name
     */
    @DatabaseField(useGetSet = true)
    private String eventAssistant;

    /**
     * ORMLite writes this straight into the field, so a null read from the database stays null
     * here; getCustomerId turns it into an empty string.
     */
    @DatabaseField
    private String customerId;

    /**
     * Has the training been postponed already
     */
    @DatabaseField
    private boolean postponed;

    /**
     * Rows created through this constructor, including those ORMLite builds on load, start with an
     * empty customer rather than null.
     */
    public HistoryEventRating() {
        customerId = "";
    }

    public HistoryEventRating(final String id, final String startDate, final String eventTitle,
                              final String eventAssistantId, final String eventAssistant,
                              final String customerId, final boolean postponed) {
        this.id = id;
        this.startDate = startDate;
        this.eventTitle = eventTitle;
        this.eventAssistantId = eventAssistantId;
        this.eventAssistant = eventAssistant;
        this.customerId = customerId;
        this.postponed = postponed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventAssistantId() {
        return eventAssistantId;
    }

    public void setEventAssistantId(String eventAssistantId) {
        this.eventAssistantId = eventAssistantId;
    }

    public String getEventAssistant() {
        return eventAssistant;
    }

    public void setEventAssistant(String eventAssistant) {
        this.eventAssistant = eventAssistant;
    }

    public boolean isPostponed() {
        return postponed;
    }

    public void setPostponed(boolean postponed) {
        this.postponed = postponed;
    }

    public String getCustomerId() {
        return customerId == null ? "" : customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        // customerId is not included in the text.
        return "HistoryEventRating{" +
                "id='" + id + '\'' +
                ", startDate='" + startDate + '\'' +
                ", eventTitle='" + eventTitle + '\'' +
                ", eventAssistantId='" + eventAssistantId + '\'' +
                ", eventAssistant='" + eventAssistant + '\'' +
                ", postponed=" + postponed +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final HistoryEventRating that = (HistoryEventRating) o;

        // Each of the four fields is compared null-safely, so a null on one side matches only a
        // null on the other.
        return (getId() != null ? getId().equals(that.getId()) : that.getId() == null)
                && (getStartDate() != null ? getStartDate().equals(that.getStartDate()) : that.getStartDate() == null)
                && (getEventTitle() != null ? getEventTitle().equals(that.getEventTitle()) : that.getEventTitle() == null)
                && (getEventAssistant() != null ? getEventAssistant().equals(that.getEventAssistant()) : that.getEventAssistant() == null);
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields as equals with the multiply-by-31 scheme, so equal objects
        // get equal hash codes; a null field contributes 0.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getStartDate() != null ? getStartDate().hashCode() : 0);
        result = 31 * result + (getEventTitle() != null ? getEventTitle().hashCode() : 0);
        result = 31 * result + (getEventAssistant() != null ? getEventAssistant().hashCode() : 0);
        return result;
    }
}
