/*
 * Stand-in for a physical contactless transit card (PBOC e-purse with a monthly-ticket file),
 * answering the APDUs that the card library sends: SELECT, READ BINARY, UPDATE BINARY, READ RECORD,
 * GET BALANCE, INITIALIZE FOR LOAD, CREDIT FOR LOAD. Keys and MACs are not checked. tag() is the
 * tag a phone sees when the card is held to it.
 */
package com.tordevia.cardpay;

import android.nfc.Tag;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedList;

public class VirtualCard implements ContactlessCard.Channel {

	private static final HashMap<String, VirtualCard> CARDS = new HashMap<String, VirtualCard>();
	private static final String[] AIDS = {"A000000632010105", "A00000000386980701"};

	private final byte[] uid;
	private final HashMap<Integer, byte[]> files = new HashMap<Integer, byte[]>();
	private final LinkedList<String> records = new LinkedList<String>();
	private int balance;
	private int counter;
	private int pendingLoad;
	private String pendingTerminal;
	private boolean selected;
	/** How long the card takes to answer, in ms: a phone with a weak NFC antenna is slow. */
	public int answerDelay;

	/** cardNo: 19 digits; balance in fen. */
	public VirtualCard(String cardNo, int balance) {
		this.balance = balance;
		uid = ContactlessCard.toBytes(cardNo.substring(cardNo.length() - 8));
		byte[] issuer = new byte[30];
		System.arraycopy(ContactlessCard.toBytes("0" + cardNo), 0, issuer, 10, 10);
		files.put(0x15, issuer);
		files.put(0x17, new byte[32]);
		CARDS.put(ContactlessCard.toHex(uid), this);
	}

	/** The card registered for a tag, or null. */
	public static VirtualCard of(Tag tag) {
		return CARDS.get(ContactlessCard.toHex(tag.getId()));
	}

	/** The tag of this card: NFC-A (SAK 0x20, not MIFARE Classic) with ISO-DEP. */
	public Tag tag() {
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x20);
		nfcA.putByteArray("atqa", new byte[]{4, 0});
		return Tag.createMockTag(uid, new int[]{1, 3}, new Bundle[]{nfcA, new Bundle()}, 0L);
	}

	/** A bus reader's purchase: takes the fare and writes a purchase record (type 06). */
	public void ride(int fare, String terminal, String time) {
		balance -= fare;
		counter++;
		addRecord(hex(counter, 4) + "000000" + hex(fare, 8) + "06" + terminal + time);
	}

	private void addRecord(String record) {
		records.addFirst(record);
		if (records.size() > 10) {
			records.removeLast();
		}
	}

	public int getBalance() {
		return balance;
	}

	public byte[] file(int sfi) {
		return files.get(sfi);
	}

	public void connect() {
		selected = false;
	}

	public void close() {
		selected = false;
	}

	public byte[] transceive(byte[] apdu) {
		try {
			Thread.sleep(answerDelay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return ContactlessCard.toBytes(answer(ContactlessCard.toHex(apdu)));
	}

	private String answer(String a) {
		String ins = a.substring(0, 4);
		int p1 = Integer.parseInt(a.substring(4, 6), 16);
		int p2 = Integer.parseInt(a.substring(6, 8), 16);
		if ("00A4".equals(ins)) {
			String aid = a.substring(10, 10 + Integer.parseInt(a.substring(8, 10), 16) * 2);
			for (String known : AIDS) {
				if (known.equals(aid)) {
					selected = true;
					return "9000";
				}
			}
			return "6A82";
		}
		if (!selected) {
			return "6985";
		}
		if ("00B0".equals(ins) || "00D6".equals(ins)) {
			byte[] file = files.get(p1 & 0x1F);
			if ((p1 & 0x80) == 0 || file == null) {
				return "6A82";
			}
			int len = Integer.parseInt(a.substring(8, 10), 16);
			if (p2 + len > file.length) {
				return "6B00";
			}
			if ("00D6".equals(ins)) {
				System.arraycopy(ContactlessCard.toBytes(a.substring(10, 10 + len * 2)), 0, file, p2, len);
				return "9000";
			}
			byte[] data = new byte[len];
			System.arraycopy(file, p2, data, 0, len);
			return ContactlessCard.toHex(data) + "9000";
		}
		if ("00B2".equals(ins)) {
			// cyclic file of 10 records of 23 bytes, unused ones all zero
			if (p1 < 1 || p1 > 10) {
				return "6A83";
			}
			return (p1 <= records.size() ? records.get(p1 - 1) : hex(0, 46)) + "9000";
		}
		if ("805C".equals(ins)) {
			return hex(balance, 8) + "9000";
		}
		if ("8050".equals(ins)) {
			pendingLoad = Integer.parseInt(a.substring(12, 20), 16);
			pendingTerminal = a.substring(20, 32);
			return hex(balance, 8) + hex(counter, 4) + "0100" + "12345678" + "00000000" + "9000";
		}
		if ("8052".equals(ins)) {
			if (pendingTerminal == null) {
				return "6901";
			}
			balance += pendingLoad;
			counter++;
			addRecord(hex(counter, 4) + "000000" + hex(pendingLoad, 8) + "02" + pendingTerminal + a.substring(10, 24));
			pendingTerminal = null;
			return "00000000" + "9000";
		}
		return "6D00";
	}

	private static String hex(int value, int digits) {
		String s = "00000000000000000000000000000000000000000000000" + Integer.toHexString(value).toUpperCase();
		return s.substring(s.length() - digits);
	}
}
