/*
 * Refreshes the stored server IP list at most once every six hours. The time of the last
 * successful refresh is kept in AdSdk's SharedPreferences. Otherwise a signed request is sent
 * asynchronously, and on success the "ips" array and the current time are written back before
 * AdEndpoints.reloadIps is called. The timestamp only changes on success, so a failed attempt is
 * retried on the next call.
 */
package com.fenneLin.ad;

import android.content.SharedPreferences;

import com.fenneLin.ads2.AdEndpoints;
import com.fenneLin.net.Codec;
import com.fenneLin.net.HttpRequest;
import com.fenneLin.net.RequestCallback;
import com.fenneLin.net.RequestManager;
import com.fenneLin.sdk.AdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerIpRefresher {
	/**
	 * 6 * 3600 * 1000 = 21,600,000 ms.
	 */
	private static final long REFRESH_INTERVAL_MILLIS = 6 * 3600 * 1000;

	public static void refresh() {
		SharedPreferences sp = AdSdk.getSharedPreferences();
		long lastRefreshTime = sp.getLong("server_ips_refresh_time", 0);
		long now = System.currentTimeMillis();
		// A missing timestamp reads as 0, so the first call always proceeds. If the clock moves
		// backwards, the difference is negative and refreshes are skipped.
		if (now - lastRefreshTime < REFRESH_INTERVAL_MILLIS) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		// The signature is built from the same timestamp sent as ts, so both values describe one
		// request.
		String sign = Codec.encode("SIGN_SALT_PLACEHOLDER" + currentTime);
		StringBuilder url = new StringBuilder();
		url.append("https://ip.server.example/ip/refresh?ts=");
		url.append(currentTime).append("&sign=").append(sign);
		HttpRequest httpRequest = new HttpRequest(0, url.toString(), new RequestCallback() {
			@Override
			public void onUpdate(int state, int finishSize, int totalSize, Object extra) {
			}

			@Override
			public void onComplete(int state, int stateCode, Object extra, Object extra2) {
				if (state != 0 || stateCode != 200) {
					return;
				}
				try {
					JSONObject json = new JSONObject((String)extra);
					int ret = json.optInt("ret");
					// optInt returns 0 when "ret" is absent, so such a response counts as success.
					if (ret == 0) {
						JSONArray ipArray = json.optJSONArray("ips");
						// commit writes synchronously, so both values are stored before reloadIps
						// runs.
						sp.edit().putString("server_ips", ipArray.toString()).putLong("server_ips_refresh_time", System.currentTimeMillis()).commit();
						AdEndpoints.reloadIps();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Returns at once; the request completes on the request manager's side.
		RequestManager.Instance().doMutiAsyncRequest(httpRequest);
	}
}
