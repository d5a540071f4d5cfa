/*
 * Declares one read-only String property, personName, for implementers to supply.
 */
package com.elsanor.mobifitnessdemo.database

interface PersonNameProvider {
    val personName: String
}
