/*
 * Stand-in for AdColony's user metadata (not the library): it takes the values and ignores them.
 */
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {

    public void setUserAge(int age) {
    }

    public void setUserGender(String gender) {
    }

    public void setUserLocation(Location location) {
    }
}
