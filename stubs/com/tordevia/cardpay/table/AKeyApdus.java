/*
 * Stand-in for the Java side of the vendor card library libTCPSContactlessCard: a plain holder of
 * one phone NFC test (select command, timed command, time limit in seconds, command after a timeout).
 */
package com.tordevia.cardpay.table;

public class AKeyApdus {
	public String selectApdu;
	public String timedApdu;
	public String time;
	public String timeOverApdu;

	public AKeyApdus(String selectApdu, String timedApdu, String time, String timeOverApdu) {
		this.selectApdu = selectApdu;
		this.timedApdu = timedApdu;
		this.time = time;
		this.timeOverApdu = timeOverApdu;
	}
}
