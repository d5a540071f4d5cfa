package com.elsanor.mobifitnessdemo.event

/**
 * Carries no data; the arrival of an instance is the whole message.
 */
class ClearTaskStackEvent
