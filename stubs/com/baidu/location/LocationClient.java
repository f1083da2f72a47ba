// Stand-in for the phone's positioning (Baidu location SDK): start() reports once the position in location.properties.
package com.baidu.location;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import android.content.Context;

public class LocationClient {

	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reports once, synchronously on the calling thread before start() returns, unlike the SDK,
	 * which delivers positions asynchronously.
	 */
	public void start() {
		started = true;
		if (listener == null) {
			return;
		}
		Properties p = new Properties();
		try {
			InputStream in = LocationClient.class.getResourceAsStream("location.properties");
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("location.properties", e);
		}
		listener.onReceiveLocation(new BDLocation(Double.parseDouble(p.getProperty("latitude")),
				Double.parseDouble(p.getProperty("longitude")), p.getProperty("address")));
	}
}
