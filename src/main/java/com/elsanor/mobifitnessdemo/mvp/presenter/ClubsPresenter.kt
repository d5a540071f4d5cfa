/*
 * Declares the club list presenter, a BlockingPresenter: loading clubs, plus setters for city,
 * filter text, sort type, customer location and default club.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubsView

interface ClubsPresenter : BlockingPresenter<ClubsView> {
    /**
     * customerId has a default, so callers may omit it; setDefaultClub declares the same default.
     */
    fun loadClubs(customerId: String = "")
    fun setCity(city: String)
    fun setFilter(filter: String)
    fun setDefaultClub(clubId: Long, customerId: String = "")
    fun setCustomerLocation(location: LatLngLocation)
    fun setSortType(sortType: String)
}
