/*
 * ORMLite row for a club, keyed by its numeric server id, holding contacts, coordinates, social
 * links, schedule cache settings and feature flags. The time zone is kept as a nullable
 * millisecond offset and turned into a Joda zone only when asked for. Equality and hash use only
 * id, so two loaded copies of one club match in sets and maps even when their other fields differ.
 * colorSettings has no @DatabaseField, so it is not persisted and stays null after a load unless
 * set in memory.
 */
package com.elsanor.mobifitnessdemo.database;

import com.elsanor.mobifitnessdemo.api.models.ColorSettings;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@DatabaseTable
public class Club {

    /**
     * ORMLite names columns after their fields by default, so these match the title and position
     * columns.
     */
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_POSITION = "position";

    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String city;
    @DatabaseField
    public String address;
    @DatabaseField
    public String siteUrl;
    @DatabaseField
    public String email;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String description;
    @DatabaseField
    public String workingHours;
    @DatabaseField
    public String virtualTourUrl;
    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;
    @DatabaseField
    public int position;
    @DatabaseField
    public DateTime scheduleOpenAt;
    @DatabaseField
    public int scheduleCacheHours;
    /**
     * Club time zone offset, millis
     */
    @DatabaseField
    public Integer timeZone;
    @DatabaseField
    public String logo;
    @DatabaseField
    public String integration;
    @DatabaseField
    public String registrationUrl;
    @DatabaseField
    public String currentLoad;
    @DatabaseField
    public int loadSpelling;
    @DatabaseField
    public boolean balanceReplenishEnabled;
    @DatabaseField
    public boolean reserveCommentEnabled;
    @DatabaseField
    public String prolongationAction;
    @DatabaseField
    public String countryIsoCode;
    @DatabaseField
    public String vkUrl;
    @DatabaseField
    public String facebookUrl;
    @DatabaseField
    public String twitterUrl;
    @DatabaseField
    public String instagramUrl;
    @DatabaseField
    public String telegramUrl;
    @DatabaseField
    public String odnoklassnikiUrl;
    @DatabaseField
    public String whatsAppUrl;
    @DatabaseField
    public boolean giftCertificateEnabled;

    public ColorSettings colorSettings;

    public Club() {
    }

    public DateTimeZone getDateTimeZone() {
        // A missing offset falls back to UTC; an offset of 10800000 gives a +03:00 zone. Joda's
        // forOffsetMillis throws IllegalArgumentException for offsets beyond plus or minus
        // 23:59:59.999.
        return DateTimeZone.forOffsetMillis(timeZone == null ? 0 : timeZone);
    }

    public boolean isBalanceReplenishEnabled() {
        return balanceReplenishEnabled;
    }

    public boolean isReserveCommentEnabled() {
        return reserveCommentEnabled;
    }

    public boolean isGiftCertificateEnabled() {
        return giftCertificateEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Club)) return false;
        return id == ((Club) o).id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits of id, which keeps the hash consistent with
        // the id-only equals.
        return Long.hashCode(id);
    }
}
