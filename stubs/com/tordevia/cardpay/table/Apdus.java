/*
 * Stand-in for the Java side of the vendor card library libTCPSContactlessCard: a plain holder of
 * one card-reading command, read by the card library (stubs/com/tordevia/cardpay/ContactlessCard).
 */
package com.tordevia.cardpay.table;

public class Apdus {
	public String apdu;
	public String type;
	public String flag;
	public String seq;

	public Apdus(String apdu, String type, String flag, String seq) {
		this.apdu = apdu;
		this.type = type;
		this.flag = flag;
		this.seq = seq;
	}
}
