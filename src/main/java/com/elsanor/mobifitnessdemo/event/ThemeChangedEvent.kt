/*
 * Carries no data; its type alone marks that the theme changed.
 */
package com.elsanor.mobifitnessdemo.event

class ThemeChangedEvent
