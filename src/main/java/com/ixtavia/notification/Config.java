/*
 * Holds string constants shared with the notification service: a broadcast action and a
 * preferences file name.
 */
package com.ixtavia.notification;

public class Config {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";


    public static final String SHARED_PREF="ah_firebase";
}
