/*
 * Loads one shared sansation_light typeface from the assets on the first getInstance call and
 * returns that same typeface afterwards.
 */
package com.zennoro.chat.configs;

import android.content.Context;
import android.graphics.Typeface;

public class Font {

	static Font mInstance;
	static Typeface normal;

	public static Font getInstance(Context con) {

		if (mInstance == null) {
			mInstance = new Font();

			normal = Typeface.createFromAsset(con.getAssets(),
					"sansation_light.ttf");
 		}

		return mInstance;
	}

	public Typeface getNormal() {
		return normal;
	}

}
