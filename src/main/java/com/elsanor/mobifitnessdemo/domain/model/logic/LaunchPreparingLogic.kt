package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.domain.model.dto.InitChecksDto
import rx.Observable

interface LaunchPreparingLogic {
    /**
     * Brings the franchise settings, design, clubs, countries and the account up to date.
     */
    fun performLaunchUpdates(): Observable<InitChecksDto>
}
