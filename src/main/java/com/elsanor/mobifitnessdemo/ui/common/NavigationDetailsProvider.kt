/*
 * Declares the one call through which a host supplies the club's ClubPrefs.
 */
package com.elsanor.mobifitnessdemo.ui.common

import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs

interface NavigationDetailsProvider {
    fun provideClubPrefs(): ClubPrefs
}
