/*
 * Storage root paths; ExternalPath is computed once, when the class loads.
 */
package com.almetec.utils;

import android.os.Environment;

public class Config {
	public static String ExternalPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "DaSong" + "/";
	public static String InternalPath = null;
}
