/*
 * Holds remotely added points, a new-status flag and optional text, empty by default.
 */
package com.elsanor.mobifitnessdemo.event

class PointsAddedRemotelyEvent(val pointsAdded: Number, val reachedNewStatus: Boolean, val text: String = "") {}
