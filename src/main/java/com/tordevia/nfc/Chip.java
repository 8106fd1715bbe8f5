/*
 * Wraps an NFC tag and a 20-character card identifier around a native library that sends lists of
 * APDU command strings to a contactless CPU card and hands back strings or maps. chip_IO is the
 * dispatcher. It clears the shared int buffer and, for two command codes, opens the card with
 * NFC_CPU, runs a fixed command list from getArrayL or getAkApdu_List through a native call, then
 * releases the native resource. getBuffer turns the buffered ints back into text. judgeMonth
 * parses a 62-character record into a pair of ticket counts.
 */
package com.tordevia.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.util.ArrayList;
import java.util.HashMap;

public class Chip {
	private Tag tag;
	private String iccid;
	private int timeout;

	/**
	 * Each int carries up to four characters, lowest byte first, as getBuffer decodes them;
	 * chip_IO empties it at the start of every call.
	 */
	private ArrayList<Integer> buffer = new ArrayList<Integer>();
	
	static {
		// Runs once when the class is first initialized; every native method declared below needs
		// this library, and loading throws UnsatisfiedLinkError if it cannot be found.
		System.loadLibrary("TCPSContactlessCard");
	}
	
	private native void closeChannel();
	private native void releaseResource();
	private native boolean NFC_CPU();
	private native Object AkeyTest(ArrayList<AKeyApdus> apduList);
	private native Object queryRecord(ArrayList<String> list);
	private native Object execute_netWork_ToupApdu(ArrayList<ApdusForOut> list);

	private native void dataEncryption(String data);
	private native void getTransactionProof(String data);
	private native void cpuCardUpdateMonth(String data);
	private native void cpuCardUpdateBaseNum(String data);
	private native void readConsume();
	private native void readOutConsume();
	private native void readCard(String data);
	private native void SendApdu(String data);
	private native void getTicketTransactionProof(String data);
	private native void cpuCardTicketInitializeForLoad(String data);
	private native void GetChallenge(String data);
	private native void readRecharge();
	private native void cpuCardTicketCreditForLoad(String data);
	private native void cpuCardWalletInitializeForLoad(String data);
	private native void cpuCardWalletInitializeForLoadTest(String data);
	private native void cpuCardWalletCreditForLoad(String data);

	private native Object execute_network_APDU(ArrayList<Apdus> list,String[] temps);
	
	
	/**
	 * 恢复交易方法
	 */
	private native Object Recover_Card(ArrayList<String> list);
	
	
	/**
	 * Returns the native open result directly; pair a successful open with NFC_Close so the native
	 * resource is released.
	 */
	public boolean NFC_Open() {
		return NFC_CPU();
	}
	
	public void NFC_Close() {
		releaseResource();
	}
	public void isLog(String path){
		Logger.isLog(path);
	}

	public static void loadDebug() {
		System.out.println();
	}
	
	public Chip(String iccid, Tag tag, int timeout) throws Exception {
		// Both checks must pass or a plain Exception is thrown; timeout is stored unchecked, so
		// zero or negative values are accepted here.
		if (tag == null || iccid == null || iccid.length() != 20) {
			throw new Exception("tag为空，或者iccid长度不是20");
		}
		this.iccid = iccid;
		this.tag = tag;
		this.timeout = timeout;
	}
	
	/**
	 * 判断NFC是否已打开
	 */
	public boolean NfcIsOpen(Context context) {
		NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter(); 
		boolean isopen = false;
		// getDefaultAdapter gives null on a device with no NFC hardware, which is reported as
		// false rather than failing.
		if (nfcAdapter != null) {
			isopen = nfcAdapter.isEnabled();
		}
		
		return isopen;
	}
	
	public void putBuffer(int i) {
		buffer.add(i);
	}
	
	public String getBuffer() {
		StringBuffer sb = new StringBuffer();
		// Every int yields exactly four chars, so 0x00434241 produces 'A', 'B', 'C' and a NUL
		// char.
		for (int i : buffer) {
			sb.append((char)((i >>  0) & 0xFF));
			sb.append((char)((i >>  8) & 0xFF));
			sb.append((char)((i >> 16) & 0xFF));
			sb.append((char)((i >> 24) & 0xFF));
		}
		// trim removes characters at or below U+0020 from both ends, so the NUL padding from the
		// example above is dropped, leaving "ABC".
		return sb.toString().trim();
	}

	public String getIccid() {
		return iccid;
	}

	public Tag getTag() {
		return tag;
	}

	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * 获取芯片版本号
	 */
	public Version chip_GetInfo() {
		// The version is fixed in code and does not come from the card.
		return new Version("V2014.06.06","second version");
	}
	
	public ArrayList<Apdus> getArrayL(){
		ArrayList<Apdus> list=new ArrayList<Apdus>();
		Apdus apdu1 = new Apdus("00A4040008A000000632010105", "0", "1", "1");
		Apdus apdu2 = new Apdus("00B201C417", "1", "1", "2");
		Apdus apdu3 = new Apdus("00B0950A0A", "1", "1", "3");
		Apdus apdu4 = new Apdus("805C000204", "2", "0", "4");
		Apdus apdu5 = new Apdus("00B0970A01", "4", "1", "5");
		list.add(apdu1);
		list.add(apdu2);
		list.add(apdu3);
		list.add(apdu4);
		list.add(apdu5);
		return list;
	}
@SuppressWarnings("unchecked")
public HashMap<String, String> getPermeation(ArrayList<Apdus> list,String[] temp){
		
		// Unchecked cast of the native result: any other object type throws ClassCastException
		// here, and a null result is returned as null.
		return (HashMap<String, String>) execute_network_APDU(list, temp);
		
	}

	public String AkeyTests(ArrayList<AKeyApdus> list){
		return (String) AkeyTest(list);
	}

	
	
	/**
	 * 执行指令
	 */
	public String chip_IO(int command, String apduXMLList) {
		// Cleared first so that getBuffer after this call reflects only data added during it.
		buffer.clear();
		String result = "";
		
		switch (command) {
		case 161:
		case 162:
		case 227:
		case 228:
		case 229:
		case 230:
		case 231:
		case 232:
		case 233:
		case 234:
		case 235:
		case 236:
			// These codes touch neither the card nor the native resource and return the empty
			// string.
			break;
		case 255:
			releaseResource();
			break;
		case 240:
			closeChannel();
			break;
		case 226:
			// On a failed open the method returns "CPU open error" after releasing; on success it
			// returns the "status" entry of the map produced from the getArrayL list and these
			// temps.
			if (!NFC_CPU()) {
				result="CPU open error";
				releaseResource();
				break;
				
			}
			String[] temps={"3","1","4","2"};
			ArrayList<Apdus> apdus = getArrayL();
			HashMap<String, String> map = getPermeation(apdus, temps);
			result=map.get("status");
			// Released after each run, so every call with this code opens and closes the card on
			// its own.
			releaseResource();	
		break;
		case 225:
			if (!NFC_CPU()) {
				result="CPU open error";
				releaseResource();
			} else {
				ArrayList<AKeyApdus> apduList = getAkApdu_List();
				result = (String) AkeyTest(apduList);
			}
			// Runs on both branches of case 225, including right after the release in the failure
			// branch.
			releaseResource();
			break;
		default:
			// Any command code not listed above returns "-600".
			result = "-600";
			break;
		}
		
		return result;
	}
	
	
	
/**
 * 查询交易记录所用的apdu指令
 */
	public ArrayList<String> getArrayList_queryRecord(){
		ArrayList<String> list = new ArrayList<String>();
		// Eleven command strings in a fixed order, passed to queryRecord unchanged.
		list.add("00A4040009A00000000386980701");
		list.add("00B201D400");
		list.add("00B202D400");
		list.add("00B203D400");
		list.add("00B204C400");
		list.add("00B205C400");
		list.add("00B206C400");
		list.add("00B207C400");
		list.add("00B208C400");
		list.add("00B209C400");
		list.add("00B20AC400");
		
		
		return list;
		
	}

	public	ArrayList<AKeyApdus> getAkApdu_List(){
		ArrayList<AKeyApdus> list = new ArrayList<AKeyApdus>();
		
		AKeyApdus keyApdus1 = new AKeyApdus("00A4040009A00000000386980701",
				"805C000204", "0.4", "805C000204");
		list.add(keyApdus1);
		return list;
		
	}
	public ArrayList<ApdusForOut> Execute_TopupArrList(){
		ArrayList<ApdusForOut> list = new ArrayList<ApdusForOut>();
		ApdusForOut apdu_1 = new ApdusForOut("00A4040008A000000632010105", "00", "9000");
		ApdusForOut apdu_2 = new ApdusForOut("805A000202000908", "01", "9000");
		
		list.add(apdu_1);
		list.add(apdu_2);
		
		
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<HashMap<String, String>> getPermeationOUT(ArrayList<ApdusForOut> list){
		ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String,String>>();
		// The empty list created above is replaced by the native result, which is returned as is,
		// null included.
		maps = (ArrayList<HashMap<String, String>>) execute_netWork_ToupApdu(list);
		
		
		
		return maps;
		
		
	}
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getQueryRecords(ArrayList<String> list) {

		HashMap<String, String> map = new HashMap<String, String>();
		map = (HashMap<String, String>) queryRecord(list);
		// A null native result becomes a map whose only entry is status "800012", so callers
		// always get a non-null map.
		if (map == null) {
			map = new HashMap<String, String>();
			map.put("status", "800012");
			return map;
		}
		return map;
	}

	/**
	 * circle must be exactly 62 characters, else null: two 28-character blocks, then a 6-digit
	 * yyyymm current month at offsets 56 to 61. Each block holds a hex count (0–7), a start yyyymm
	 * (8–13), an end yyyymm (16–21) and a hex surplus (24–27).
	 */
	public String judgeMonth(String circle) {
		int monthTicket = -1;
		int status = 0;
		if ((circle.length() != 62)) {
			return null;
		}
		int currentMonth = Integer.parseInt(circle.substring(56, 62));
		int currentMonthTicket = -1;
		for (int i = 0; i < 2; i++) {
			String subCircle = circle.substring(i * 28 + 0, i * 28 + 28);
			int timeCount = Integer.parseInt(  subCircle.substring(0, 8), 16);
			int startTime = Integer.parseInt(subCircle.substring(8, 14));
			int endTime = Integer.parseInt(subCircle.substring(16, 22));
			int surplus = Integer.parseInt(subCircle.substring(24, 28),16);
			// The count is capped at the surplus.
			if (timeCount > surplus) {
				timeCount = surplus;
			}
			// A zero start or end marks the block unusable, so its count becomes -1 and status
			// keeps its previous value.
			if (startTime == 0 || endTime == 0) {
				timeCount = -1;
			} else if (startTime == endTime) {
				status = 1;
				// Months are compared as year*12+month so that a start of next month also counts,
				// even across a year: 202312 gives 24288, plus one is 24289, which equals 202401.
				if (startTime != currentMonth && (startTime / 100 * 12 + startTime % 100)!=(currentMonth / 100 * 12
						+ currentMonth % 100+1)) {//既不是本月也不是下个月
					timeCount = -1;
				}
			} else {
				status = 2;
				// Quarter index is year*4 + (month-1)/3 + 1; for 202405 that is 8096+1+1 = 8098,
				// and for a current month of 202404 it is also 8098, so the block is kept.
				int start   = startTime / 100 * 4 + (startTime % 100 - 1) / 3 + 1;
				int middle = currentMonth / 100 * 4  + (currentMonth % 100 - 1) / 3 + 1;
				if(start!=middle && start!=(middle+1)){	//	既不是本季度也不是下季度
					timeCount = -1;				
				}
			}
			if (i == 0) {
				monthTicket = timeCount;
			} else {
				currentMonthTicket = timeCount;
			}
		}
		String result = "-1|-1";
		// status comes from the last block with non-zero dates; if both blocks have zero dates it
		// stays 0 and the result is "-1|-1".
		if (status == 0) {
			result = "-1|-1";
			} else if (status == 1) {
				// An odd current month keeps block order: 202403 gives "first|second", while
				// 202404 gives "second|first".
				if (currentMonth%2==1) {//本期第一个循环
					result = monthTicket + "|" + currentMonthTicket;
				}else {
					result = currentMonthTicket + "|" + monthTicket;
				}
	
		} else if (status == 2) {
			// Quarter number 1 to 4 from the month; quarters 1 and 3 keep block order, quarters 2
			// and 4 swap it.
			int star =  (currentMonth % 100 -1)/3 + 1;
			if (star%2==1) {//本季度第一个循环
				result = monthTicket + "|" + currentMonthTicket;
			}else {
				result = currentMonthTicket + "|" + monthTicket;
			}
		}

		return result;
	}
}
