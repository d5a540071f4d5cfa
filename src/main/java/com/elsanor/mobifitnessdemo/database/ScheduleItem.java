/*
 * Represents one scheduled training session as an ORMLite table row. It has foreign references to
 * its club, workout and room that ORMLite loads with the row, plus a serialized reminder. Times
 * are stored as epoch milliseconds: the InCurrentTimeZone methods hand them to TimeUtils, while
 * the Real methods read their UTC fields as wall-clock time in the club's zone. setChange derives
 * the stored canceled flag and actualDate, which the AccountingForChange and cancellation methods
 * then use. Trainers and customers are not persisted and live only in memory.
 */
package com.elsanor.mobifitnessdemo.database;

import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType;
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleItemCustomer;
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleItemType;
import com.elsanor.mobifitnessdemo.utils.TimeUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@DatabaseTable
public class ScheduleItem {

    /**
     * Column names for queries; the plain ones equal field names, and the two foreign ones follow
     * ORMLite's default of field name plus _id.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_WORKOUT = "workout_id";
    public static final String COLUMN_CLUB = "club_id";
    public static final String COLUMN_USER_ITEM = "userItem";
    public static final String COLUMN_IS_IN_MAIN_LIST = "inMainList";
    public static final String COLUMN_ACTUAL_DATE = "actualDate";
    public static final String COLUMN_IS_PRE_ENTRY = "preEntry";
    public static final String COLUMN_PRE_ENTRY_START = "preEntryStartDate";
    public static final String COLUMN_CANCELED = "canceled";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_WEEK = "week";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_NOTIFY_PRE_ENTRY = "notifyPreEntryStarted";
    public static final String COLUMN_SUB_ID = "subscriptionId";

    /**
     * Marks an item with no subscription; isSubscribed compares subscriptionId against it.
     */
    public static final Long DEFAULT_SUB_ID = -1L;

    @DatabaseField(id = true, useGetSet = true)
    private String id;

    /**
     * Scheduled start in epoch milliseconds before any change; the end time and the plain date
     * methods are based on it.
     */
    @DatabaseField(useGetSet = true)
    private long date;

    /**
     * Start after a RESCHEDULED change, or equal to date otherwise. setChange sets it, and it is
     * stored as its own column so a loaded row keeps it.
     */
    @DatabaseField(useGetSet = true)
    private long actualDate;

    @DatabaseField(useGetSet = true)
    private String note;

    /**
     * Length in minutes; getEndTime multiplies it by 60000 to get milliseconds.
     */
    @DatabaseField
    private int duration;

    /**
     * Every Real method and getClubTime read this club's time zone, so it must be non-null before
     * they are called.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, useGetSet = true)
    private Club club;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, useGetSet = true)
    private Workout workout;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, useGetSet = true)
    private Room room;

    @DatabaseField
    private boolean userItem;

    @DatabaseField
    private boolean inMainList;

    @DatabaseField
    private boolean isNew;

    @DatabaseField
    private boolean commercial;

    @DatabaseField
    private boolean preEntry;

    @DatabaseField
    private long preEntryStartDate;

    /**
     * End of the pre-entry window in epoch milliseconds; a value of 0 or below means the window
     * never closes (see isPreEntryTimeLimited).
     */
    @DatabaseField
    private long preEntryEndDate;

    @DatabaseField
    private boolean firstFree;

    @DatabaseField
    private boolean popular;

    @DatabaseField(useGetSet = true)
    private Float price;

    @DatabaseField(useGetSet = true)
    private Integer totalSlots;

    @DatabaseField(useGetSet = true)
    private Integer availableSlots;

    @DatabaseField(useGetSet = true)
    private String level;

    @DatabaseField(useGetSet = true)
    private String age;

    @DatabaseField(useGetSet = true)
    private String type = "group";

    @DatabaseField
    private String bookingStatus;

    @DatabaseField
    private String courseId;

    @DatabaseField
    private boolean reserved;

    @DatabaseField
    private boolean temporarilyReserved;

    /**
     * Derived by setChange and stored as its own column, because ORMLite assigns change straight
     * into its field on load without running setChange.
     */
    @DatabaseField
    private boolean canceled;

    @DatabaseField
    private boolean isCourseActivity;

    @DatabaseField
    private String comment = "";

    /**
     * Stored as serialized bytes in a single column, so ScheduleReminder must implement
     * Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ScheduleReminder reminder;

    @DatabaseField(useGetSet = true)
    private int year;

    @DatabaseField(useGetSet = true)
    private int week;

    /**
     * Defaults to DEFAULT_SUB_ID, so a new item counts as not subscribed until a real id is set.
     */
    @DatabaseField(useGetSet = true)
    private Long subscriptionId = DEFAULT_SUB_ID;

    @DatabaseField
    private boolean notifyPreEntryStarted;

    /**
     * Loaded with the row by ORMLite but assigned directly, bypassing setChange, so canceled and
     * actualDate come from their own columns.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ScheduleChange change;

    /**
     * Not database fields, so both are null after a load until a caller sets them.
     */
    private List<Trainer> trainers;
    private List<ScheduleItemCustomer> customers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getActualDate() {
        return actualDate;
    }

    public void setActualDate(long actualDate) {
        this.actualDate = actualDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    private long getEndTime() {
        // Adds the duration in milliseconds to the scheduled date, not to actualDate; the long
        // cast keeps the product from overflowing int. Example: date D with duration 90 gives D +
        // 5,400,000.
        return getDate() + (long) getDuration() * 60000L;
    }

    public ScheduleChange getChange() {
        return change;
    }

    /**
     * Call after setDate, because actualDate copies the current date unless the change
     * reschedules. Example: with date 1000, a RESCHEDULED change dated 5000 gives actualDate 5000
     * and canceled false. A CANCELED change gives canceled true and actualDate 1000, and null
     * clears canceled and resets actualDate to 1000.
     */
    public void setChange(ScheduleChange change) {
        this.change = change;
        canceled = change != null && change.getType() == ScheduleChangeType.CANCELED;
        actualDate = (change != null &&
                change.getType() == ScheduleChangeType.RESCHEDULED ?
                        change.getDate() : date);
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public boolean isUserItem() {
        return userItem;
    }

    public void setUserItem(boolean userItem) {
        this.userItem = userItem;
    }

    public boolean isInMainList() {
        return inMainList;
    }

    public void setInMainList(boolean inMainList) {
        this.inMainList = inMainList;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isCommercial() {
        return commercial;
    }

    public void setCommercial(boolean commercial) {
        this.commercial = commercial;
    }

    public boolean isPreEntry() {
        return preEntry;
    }

    public void setPreEntry(boolean preEntry) {
        this.preEntry = preEntry;
    }

    public boolean isFirstFree() {
        return firstFree;
    }

    public boolean isCourseActivity() {
        return isCourseActivity;
    }

    public void setCourseActivity(boolean courseActivity) {
        isCourseActivity = courseActivity;
    }

    public String isCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFirstFree(boolean firstFree) {
        this.firstFree = firstFree;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public String getWorkoutName() {
        // Dereferences workout, so workout must be set first.
        return getWorkout().getTitle();
    }

    public DateTime getDateInCurrentTimeZone() {
        return TimeUtils.getDateInCurrentTimeZone(date);
    }

    public DateTime getEndTimeInCurrentTimeZone() {
        return TimeUtils.getDateInCurrentTimeZone(getEndTime());
    }

    public DateTime getDateAccountingForChangeInCurrentTimeZone() {
        return TimeUtils.getDateInCurrentTimeZone(actualDate);
    }

    public DateTime getRealDate() {
        return getClubTime(date);
    }

    public DateTime getRealDateAccountingForChange() {
        return getClubTime(actualDate);
    }

    public DateTime getRealEndTime() {
        return getClubTime(getEndTime());
    }

    private DateTime getClubTime(final long date) {
        // Keeps the UTC wall-clock fields and relabels them with the club's zone. Stored millis
        // for 10:00 UTC become 10:00 club time, which is a different instant unless the club is on
        // UTC.
        return new DateTime(date, DateTimeZone.UTC)
                .withZoneRetainFields(club.getDateTimeZone());
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPreEntryStartDate(long preEntryStartDate) {
        this.preEntryStartDate = preEntryStartDate;
    }

    public void setPreEntryEndDate(long preEntryEndDate) {
        this.preEntryEndDate = preEntryEndDate;
    }

    public DateTime getPreEntryStartDateInCurrentTimeZone() {
        return TimeUtils.getDateInCurrentTimeZone(preEntryStartDate);
    }

    public DateTime getPreEntryRealStartDate() {
        return getClubTime(preEntryStartDate);
    }

    public DateTime getPreEntryRealEndDate() {
        return getClubTime(preEntryEndDate);
    }

    public boolean shouldNotifyPreEntryStarted() {
        return notifyPreEntryStarted;
    }

    public void setNotifyPreEntryStarted(final boolean notifyPreEntryStarted) {
        this.notifyPreEntryStarted = notifyPreEntryStarted;
    }

    public boolean isPreEntryTimeLimited() {
        // An end date of 0 means pre-entry stays open with no closing time.
        return preEntryEndDate > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ScheduleItem that = (ScheduleItem) o;
        // Identity is the id alone, so two loads of the same row compare equal even when other
        // fields differ; id must be non-null here and in hashCode.
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(final Float price) {
        this.price = price;
    }

    public Integer getTotalSlots() {
        return totalSlots;
    }

    public void setTotalSlots(final Integer totalSlots) {
        this.totalSlots = totalSlots;
    }

    public Integer getAvailableSlots() {
        return availableSlots;
    }

    public void setAvailableSlots(final Integer availableSlots) {
        this.availableSlots = availableSlots;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public String getAge() {
        return age;
    }

    public void setAge(final String age) {
        this.age = age;
    }

    public String getBookingStatus() {
        // The null check is repeated here as well as in the setter, because ORMLite writes the
        // field directly on load.
        return bookingStatus == null ? "" : bookingStatus;
    }

    public void setBookingStatus(final String bookingStatus) {
        this.bookingStatus = bookingStatus == null ? "" : bookingStatus;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(final boolean reserved) {
        this.reserved = reserved;
    }

    public boolean isTemporarilyReserved() {
        return temporarilyReserved;
    }

    public void setTemporarilyReserved(final boolean temporarilyReserved) {
        this.temporarilyReserved = temporarilyReserved;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(final String comment) {
        this.comment = comment == null ? "" : comment;
    }

    public List<Trainer> getTrainers() {
        return trainers;
    }

    public void setTrainers(final List<Trainer> trainers) {
        this.trainers = trainers;
    }

    public String getTrainersNames() {
        // Joins trainer names with a comma and a space and no trailing separator: names A and B
        // give "A, B", and a null or empty list gives an empty string.
        if (trainers == null || trainers.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        sb.append(trainers.get(0).getName());
        for (int i = 1; i < trainers.size(); i++) {
            sb.append(", ");
            sb.append(trainers.get(i).getName());
        }

        return sb.toString();
    }

    public boolean isSubscribed() {
        // Calls equals on the constant so a null subscriptionId does not throw; any value other
        // than -1, null included, counts as subscribed.
        return !DEFAULT_SUB_ID.equals(subscriptionId);
    }

    @ScheduleItemType
    public String getType() {
        return type;
    }

    public boolean isGroupTraining() {
        // Same test as isGroup; a type other than group or personal makes both isGroup and
        // isPersonal false.
        return "group".equals(type);
    }

    public void setType(@ScheduleItemType String type) {
        this.type = type;
    }

    public boolean isGroup() {
        return "group".equals(type);
    }

    public boolean isPersonal() {
        return "personal".equals(type);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isPreEntryEnded() {
        // Only a limited window can end, and its end is compared with now in club time.
        return isPreEntryTimeLimited() && getPreEntryRealEndDate().isBeforeNow();
    }

    public boolean isPreEntryStartsLater() {
        // A start date of 0 reads as the epoch in club time, which lies in the past, so such an
        // item never starts later.
        return getPreEntryRealStartDate().isAfterNow();
    }

    public boolean isPreEntryRunning() {
        // Running means the pre-entry flag is set, the start is not in the future, and a limited
        // window has not yet closed.
        return isPreEntry() && !isPreEntryStartsLater() && !isPreEntryEnded();
    }

    public boolean isCancellationAvailable(final Integer cancellationHoursBefore) {
        // Null or negative hours disable cancellation. Otherwise the deadline is the changed start
        // in club time minus the hours: a start of 18:00 with 3 hours gives 15:00, and
        // cancellation is open only while now is before 15:00.
        return cancellationHoursBefore != null && cancellationHoursBefore >= 0
               && getRealDateAccountingForChange()
                       .minusHours(cancellationHoursBefore)
                       .isAfterNow();
    }

    public ScheduleReminder getReminder() {
        return reminder;
    }

    public void setReminder(final ScheduleReminder reminder) {
        this.reminder = reminder;
    }

    public List<ScheduleItemCustomer> getCustomers() {
        // Returns an immutable empty list instead of null, so callers must not add to the result.
        return customers == null ? Collections.emptyList() : customers;
    }

    public void setCustomers(final List<ScheduleItemCustomer> customers) {
        this.customers = customers;
    }

    @Override
    public String toString() {
        return "ScheduleItem{" +
                "id=" + id +
                ", year=" + year +
                ", week=" + week +
                ", date=" + date +
                ", type=" + type +
                ", userItem=" + userItem +
                ", isInMainList=" + isInMainList() +
                ", reserved=" + reserved +
                ", temporarilyReserved=" + temporarilyReserved +
                ", availableSlots=" + availableSlots +
                '}';
    }
}
