/*
 * Tracks which training groups are selected out of a fixed full set. The constructors copy the
 * sets they are given, but getGroups and getAllGroups return the live sets, so changes through
 * them alter the filter. toggleGroup flips one group and onAllWorkoutTypesChosen selects or clears
 * all of them. The filter counts as active whenever the selected count differs from the full
 * count.
 */
package com.elsanor.mobifitnessdemo.database;

import java.util.HashSet;

public class TrainerFilter {

    private final HashSet<String> groups;
    private final HashSet<String> allGroups;

    public TrainerFilter() {
        groups = new HashSet<>();
        allGroups = new HashSet<>();
    }

    public TrainerFilter(final HashSet<String> allGroups) {
        this.groups = new HashSet<>(allGroups);
        this.allGroups = new HashSet<>(allGroups);
    }

    public TrainerFilter(final HashSet<String> allGroups, final HashSet<String> groups) {
        this.groups = new HashSet<>(groups);
        this.allGroups = new HashSet<>(allGroups);
    }

    public void onAllWorkoutTypesChosen(final boolean isChosen) {

        if (isChosen) {
            // Selecting all copies every known group back into the selection, which makes
            // isDisabled true.
            groups.addAll(allGroups);
        } else {
            groups.clear();
        }
    }

    public boolean isEnabled() {
        // Compares counts only, not contents; isDisabled is its exact negation.
        return groups.size() != allGroups.size();
    }

    public boolean isDisabled() {
        return groups.size() ==  allGroups.size();
    }

    public boolean isGroupEnabled(final String group) {
        return groups.contains(group);
    }

    public HashSet<String> getGroups() {
        return groups;
    }

    public HashSet<String> getAllGroups() {
        return allGroups;
    }

    public void toggleGroup(final String group) {
        // Flips one group's selection, so toggling the same name twice restores the previous
        // state.
        if (groups.contains(group)) {
            groups.remove(group);
        } else {
            groups.add(group);
        }
    }

    public int getGroupCount() {
        return  allGroups.size();
    }
}
