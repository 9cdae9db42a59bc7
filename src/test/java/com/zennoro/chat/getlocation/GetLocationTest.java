/*
 * Checks that GetLocation.find_Location turns the geocoder's address into a single string, with
 * Geocoder shadowed so that no real lookup happens.
 */
package com.zennoro.chat.getlocation;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetLocationTest.HeldAddresses.class)
public class GetLocationTest {

    // The device's geocoder: every Geocoder answers with the address held here
    @Implements(Geocoder.class)
    public static class HeldAddresses {
        static List<Address> held;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return held;
        }
    }

    @Test
    public void findLocationJoinsEveryAddressLine() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main Street");
        address.setAddressLine(1, "Old Town");
        address.setAddressLine(2, "Springfield");
        address.setAddressLine(3, "USA");
        HeldAddresses.held = Collections.singletonList(address);

        // The four address lines are joined with single spaces, with no trailing space.
        assertEquals("1 Main Street Old Town Springfield USA", new GetLocation(RuntimeEnvironment.getApplication()).find_Location(1.5, 2.5));
    }
}
