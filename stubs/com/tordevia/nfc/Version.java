/*
 * Stand-in for the version holder of the vendor card library libTCPSContactlessCard.
 */
package com.tordevia.nfc;

public class Version {
	public String version;
	public String note;

	public Version(String version, String note) {
		this.version = version;
		this.note = note;
	}
}
