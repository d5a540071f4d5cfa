/*
 * Persists a club trainer as an ORMLite table row, with id-based equality and a sort order of
 * position first and then name. The column constants give query code the column names, which
 * default to the field names.
 */
package com.elsanor.mobifitnessdemo.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ClubTrainer implements Comparable<ClubTrainer>
{
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DESC = "description";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_MAIN_PHOTO = "coverPhotoUrl";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_POST = "post";

    /**
     * The primary key is not generated, so id must be set before the row is created.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    public String biography;
    @DatabaseField
    public String awards;
    @DatabaseField
    public String photoUrl;
    @DatabaseField
    public String coverPhotoUrl;
    @DatabaseField
    public float rating;
    @DatabaseField
    public int position;
    @DatabaseField
    public String post;
    @DatabaseField
    public String vkUrl;
    @DatabaseField
    public String facebookUrl;
    @DatabaseField
    public String telegramUrl;
    @DatabaseField
    public String whatsAppUrl;
    @DatabaseField
    public String instagramUrl;
    @DatabaseField
    public String odnoklassnikiUrl;
    @DatabaseField
    public int commentsCount;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String city;

    @DatabaseField
    public boolean canTrainPersonally;

    @DatabaseField
    public boolean canTrainGroups;

    /**
     * ORMLite builds rows through this no-arg constructor when reading them.
     */
    public ClubTrainer()
    {

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof ClubTrainer)) return false;

        ClubTrainer otherTrainer = (ClubTrainer) obj;
        // A null id makes a trainer equal only to itself, which agrees with hashCode returning 0.
        return id != null && id.equals(otherTrainer.id);
    }

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int compareTo(ClubTrainer otherTrainer)
    {
        int res;
        if (position != otherTrainer.position)
        {
            // A lower position sorts first: positions 3 and 5 give 3 - 5 = -2.
            res = position - otherTrainer.position;
        }
        else
        {
            // When this name is set, the other trainer's name must be non-null, because
            // String.compareTo dereferences it.
            res = name == null ? 0 : name.compareTo(otherTrainer.name);
        }
        return res;
    }
}
