package com.elsanor.mobifitnessdemo.domain.model.logic;

import com.elsanor.mobifitnessdemo.api.models.FullClub;
import com.elsanor.mobifitnessdemo.api.models.Prize;
import com.elsanor.mobifitnessdemo.database.Club;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import java.util.List;

import rx.Observable;

public interface ClubLogic {

    /**
     * The franchise's clubs, from the server when it answers, otherwise the stored ones.
     */
    Observable<List<Club>> getClubs();

    Observable<Integer> getClubsCount();

    /**
     * The stored club; an empty club when there is no such club.
     */
    Observable<Club> getClubFromDb(Long clubId);

    Observable<Club> getClubById(String clubId);

    /**
     * The club with its photos, loaded from the server and stored.
     */
    Observable<FullClub> getFullClubFromServer(long clubId);

    Observable<List<Prize>> getPrizes();

    ClubPrefs getDefaultPrefs();

    /**
     * Remembers the club as the default one; no club id (or 0) forgets the default club.
     */
    Observable<Boolean> saveDefaultClubInfoLocally(Long clubId);
}
