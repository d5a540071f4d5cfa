/*
 * Pairs a club with a sorted copy of its photos; the stable sort keeps the input order within each
 * group.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.Photo

class FullClub(val club: Club, photos: List<Photo>) {

    // Default photos come first
    val photos = photos.sortedByDescending { it.isDefault }

}
