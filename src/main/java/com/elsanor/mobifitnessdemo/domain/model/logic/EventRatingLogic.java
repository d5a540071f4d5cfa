/*
 * Asynchronous operations on HistoryEventRating entries: passing a list to update, rating or
 * postponing one by id, checking for any, and reading them.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic;

import com.elsanor.mobifitnessdemo.database.HistoryEventRating;

import java.util.List;

import rx.Observable;

/**
 * Visits waiting for the customer's rating.
 */
public interface EventRatingLogic {

    Observable<Boolean> update(List<HistoryEventRating> data);

    Observable<Boolean> rate(String id, int rating, String comment);

    Observable<Boolean> postpone(String id);

    Observable<Boolean> hasEvents();

    Observable<List<HistoryEventRating>> getEvents();
}
