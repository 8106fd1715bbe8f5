/*
 * Stand-in for the Java side of the vendor card library libTCPSContactlessCard: a plain holder of
 * one server-issued load command with its data flag and expected status word.
 */
package com.tordevia.cardpay.table;

public class ApdusForOut {
	public String apdu;
	public String dataFlag;
	public String retSw;

	public ApdusForOut(String apdu, String dataFlag, String retSw) {
		this.apdu = apdu;
		this.dataFlag = dataFlag;
		this.retSw = retSw;
	}
}
