/*
 * Trainer row keyed by server id, with profile text, social links, rating and flags for personal
 * and group training. name is private behind accessors, and getPersonName turns a null name into
 * an empty string for PersonNameProvider callers. Equality and hash depend only on id, while
 * compareTo orders by position, highest first, then by name.
 */
package com.elsanor.mobifitnessdemo.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Trainer implements Comparable<Trainer>, PersonNameProvider {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    private String name;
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

    public Trainer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPersonName() {
        return name == null ? "" : name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Trainer)) return false;
        Trainer other = (Trainer) obj;
        // A trainer without id equals only itself; hashCode gives it 0.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int compareTo(Trainer other) {
        if (position != other.position) {
            // Higher position sorts first: positions 5 and 2 give 2 - 5 = -3, so the trainer at 5
            // comes first.
            return other.position - position;
        }
        // Null names sort before non-null ones and two nulls tie; otherwise String.compareTo is
        // case-sensitive, so "Zed" precedes "adam".
        if (name == null) return other.name == null ? 0 : -1;
        return other.name == null ? 1 : name.compareTo(other.name);
    }
}
