/*
 * Turns a latitude and longitude into one readable place string. It asks the platform Geocoder for
 * a single address and joins all of that address's lines with spaces.
 */
package com.zennoro.chat.getlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetLocation {

	private Context context;

	public GetLocation(Context context) {
		this.context = context;
	}

	public String find_Location(double lat, double lng) {
		
		// Stays null when there is no address, the address has no lines, or the lookup throws
		// IOException, so callers must handle null.
		String name_of_location = null;

		/* Implementing Geocoder */
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(lat, lng, 1);
			if (addresses.size() > 0) {
				Log.e("addresses", addresses.toString());
				// A value of -1 means the address has no lines, and the loop is skipped. For
				// example, lines "12 Main St" and "Springfield" join to "12 Main St Springfield".
				int max = addresses.get(0).getMaxAddressLineIndex();
				if (max >= 0) {
					for (int line = 0; line <= max; line++) {
						if (name_of_location == null) {
							name_of_location = addresses.get(0).getAddressLine(
									line);
						} else {
							name_of_location = name_of_location + " "
									+ addresses.get(0).getAddressLine(line);
						}
					}
				}

			}
		} catch (IOException e) {
		}

		
		return name_of_location;

	}

}
