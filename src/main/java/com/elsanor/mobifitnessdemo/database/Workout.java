/*
 * Workout row keyed by id and linked to its Group through a foreign column. The picture url list
 * is persisted as one newline-joined string and split back on each read.
 */
package com.elsanor.mobifitnessdemo.database;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@DatabaseTable
public class Workout {

    private static final String PICTURES_SEPARATOR = "\n";

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    private String title;
    @DatabaseField
    public String type;
    @DatabaseField
    public String description;
    @DatabaseField
    public int color;
    @DatabaseField
    public int duration;
    /**
     * foreignAutoRefresh makes ORMLite query the Group row when a Workout is loaded, so the
     * group's title and priority are filled, not just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Group group;
    @DatabaseField
    public String youtubeUrl;
    @DatabaseField
    public String youtubePreviewUrl;
    @DatabaseField
    private String pictures;

    public Workout() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPictures() {
        if (TextUtils.isEmpty(pictures)) return Collections.emptyList();
        // Returns a new mutable list per call; "a.png\nb.png" gives [a.png, b.png]. String.split
        // drops trailing empty parts, so a trailing newline adds no entry.
        return new ArrayList<>(Arrays.asList(pictures.split(PICTURES_SEPARATOR)));
    }

    public void setPictures(List<String> pictures) {
        // Null and empty lists both store null, which getPictures reads back as an empty list; a
        // url containing a newline would come back as two urls.
        this.pictures = pictures == null || pictures.isEmpty() ? null : TextUtils.join(PICTURES_SEPARATOR, pictures);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Workout)) return false;
        Workout other = (Workout) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
