/*
 * Stand-in for the native library libTCPSContactlessCard.so that com.tordevia.nfc.Chip loads: the
 * Java bodies of the natives the pages reach (NFC_CPU, releaseResource, queryRecord,
 * execute_network_APDU, AkeyTest, execute_netWork_ToupApdu), sending the APDUs to the card over a
 * Channel (IsoDep on a device). Chip.java stays as it is; under Robolectric a test shadow binds
 * Chip's natives to this class.
 */
package com.tordevia.cardpay;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactlessCard {

	/** The link to the card. */
	public interface Channel {
		void connect() throws IOException;
		byte[] transceive(byte[] apdu) throws IOException;
		void close() throws IOException;
	}

	private final Channel channel;
	private boolean connected;

	public ContactlessCard(Channel channel) {
		this.channel = channel;
	}

	/** The card behind a tag, over IsoDep. */
	public static Channel isoDep(Tag tag, final int timeout) {
		final IsoDep isoDep = IsoDep.get(tag);
		return new Channel() {
			public void connect() throws IOException {
				isoDep.connect();
				isoDep.setTimeout(timeout);
			}
			public byte[] transceive(byte[] apdu) throws IOException {
				return isoDep.transceive(apdu);
			}
			public void close() throws IOException {
				isoDep.close();
			}
		};
	}

	public boolean NFC_CPU() {
		try {
			if (!connected) {
				channel.connect();
				connected = true;
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void releaseResource() {
		try {
			if (connected) {
				channel.close();
			}
		} catch (IOException e) {
			// already gone
		}
		connected = false;
	}

	/** Sends one APDU; returns {data hex, status word}, or null when the card is gone. */
	private String[] send(String apdu) {
		try {
			if (!NFC_CPU()) {
				return null;
			}
			String r = toHex(channel.transceive(toBytes(apdu)));
			return new String[]{r.substring(0, r.length() - 4), r.substring(r.length() - 4)};
		} catch (IOException e) {
			connected = false;
			return null;
		}
	}

	/** "yy" marks an application the card lacks (SELECT refused), so the caller tries the next one. */
	private static String status(String apdu, String sw) {
		return apdu.startsWith("00A404") ? "yy" + sw : sw;
	}

	public Object queryRecord(ArrayList<String> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			String[] r = send(list.get(i));
			if (r == null) {
				return null;
			}
			if (!"9000".equals(r[1])) {
				map.put("status", status(list.get(i), r[1]));
				return map;
			}
			map.put(String.valueOf(i), r[0]);
		}
		map.put("status", "9000");
		return map;
	}

	/** temps holds pairs (APDU seq, result key). */
	public Object execute_network_APDU(ArrayList<Apdus> list, String[] temps) {
		HashMap<String, String> bySeq = new HashMap<String, String>();
		HashMap<String, String> map = new HashMap<String, String>();
		for (Apdus apdus : list) {
			String[] r = send(apdus.apdu);
			if (r == null) {
				map.put("status", "800012");
				return map;
			}
			if (!"9000".equals(r[1])) {
				map.put("status", status(apdus.apdu, r[1]));
				return map;
			}
			bySeq.put(apdus.seq, r[0]);
		}
		for (int i = 0; i + 1 < temps.length; i += 2) {
			map.put(temps[i + 1], bySeq.get(temps[i]));
		}
		map.put("status", "9000");
		return map;
	}

	/** "9000" when the timed command answers within the time limit. */
	public Object AkeyTest(ArrayList<AKeyApdus> list) {
		for (AKeyApdus test : list) {
			String[] r = send(test.selectApdu);
			if (r == null) {
				return "800012";
			}
			if (!"9000".equals(r[1])) {
				return "yy" + r[1];
			}
			long start = System.nanoTime();
			r = send(test.timedApdu);
			if (r == null) {
				return "800012";
			}
			if ((System.nanoTime() - start) / 1e9 > Double.parseDouble(test.time)) {
				send(test.timeOverApdu);
				return "800013";
			}
			if (!"9000".equals(r[1])) {
				return r[1];
			}
		}
		return "9000";
	}

	/** One map per APDU run: "status", "return" (data) and "" (the APDU sent); stops at the first unexpected status. */
	public Object execute_netWork_ToupApdu(ArrayList<ApdusForOut> list) {
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		for (ApdusForOut out : list) {
			String[] r = send(out.apdu);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("", out.apdu);
			map.put("status", r == null ? "800012" : r[1]);
			map.put("return", r == null ? "" : r[0]);
			results.add(map);
			if (r == null || !r[1].equalsIgnoreCase(out.retSw)) {
				break;
			}
		}
		return results;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] toBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
