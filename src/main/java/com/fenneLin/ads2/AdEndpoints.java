/*
 * Holds the server base URLs for ad requests, a fixed host for getBrushBaseUrl, and screen density
 * constants. The static initializer calls reloadIps, which builds the list from a JSON array of
 * hosts stored under server_ips, and getBaseUrl picks one at random.
 */
package com.fenneLin.ads2;

import com.fenneLin.sdk.AdSdk;

import org.json.JSONArray;

public class AdEndpoints {
	public static final boolean DEBUG = false;
	/**
	 * The same values as Android's DisplayMetrics DENSITY_* constants.
	 */
	public static final int DPI_LDPI = 120;
	public static final int DPI_MDPI = 160;
	public static final int DPI_HDPI = 240;
	public static final int DPI_XHDPI = 320;
	public static final int DPI_XXHDPI = 480;
	public static final int DPI_XXXHDPI = 640;
	public static final int DPI_TV = 213;

	private static final String AD_HOST = "http://ad.example";
	private static final String SPEED_HOST = "http://speed.example";

	private static String[] baseUrls = null;

	public static String getBaseUrl() {
		// Math.random() lies in [0,1), so with four entries 0.6 gives 2.4, which truncates to
		// index 2.
		return baseUrls[(int) (Math.random() * baseUrls.length)];
	}

	public static String getBrushBaseUrl() {
		return SPEED_HOST;
	}

	public static void reloadIps()
	{
		try {
			String ips = AdSdk.getSharedPreferences().getString("server_ips", "[]");
			JSONArray ipArray = new JSONArray(ips);
			// An empty stored array leaves the previous list in place.
			if (ipArray.length() > 0) {
				baseUrls = new String[ipArray.length()];
				for (int i = 0; i < ipArray.length(); i++) {
					baseUrls[i] = "http://" + ipArray.getString(i);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// fall back to built-in servers when none are stored
		if(baseUrls == null || baseUrls.length <= 0) {
			baseUrls = new String[4];
			baseUrls[0] = "http://203.0.113.1";
			baseUrls[1] = "http://203.0.113.2";
			baseUrls[2] = "http://203.0.113.3";
			baseUrls[3] = "http://203.0.113.4";
		}
	}
	static {
		reloadIps();
	}
}
