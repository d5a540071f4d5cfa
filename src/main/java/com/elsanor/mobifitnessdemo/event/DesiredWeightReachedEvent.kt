package com.elsanor.mobifitnessdemo.event

/**
 * Holds no fields; only the event's type carries meaning.
 */
class DesiredWeightReachedEvent
