/*
 * Carries no data; its type alone marks that the user logged out.
 */
package com.elsanor.mobifitnessdemo.event

class UserLoggedOutEvent
