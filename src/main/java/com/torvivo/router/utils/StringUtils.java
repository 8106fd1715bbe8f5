/*
 * Stateless static helpers for router URL strings and dates. The URL helpers work on raw
 * substrings and last-index searches rather than parsed query parameters. The date helpers build a
 * new SimpleDateFormat on each call, with a "yyyy-MM-dd" or "yyyy-MM" pattern in the default
 * locale and time zone.
 */
package com.torvivo.router.utils;

import java.net.URLDecoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public StringUtils() {
	}

	/**
	 * 检查当前字符串是否为空
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去除字符串中的.文件扩展名
	 *
	 * @param str
	 * @return
	 */
	public static String withoutSuffix(String str) {
		if (isEmpty(str)) {
			return null;
		}

		int index = str.lastIndexOf(".");
		// index > 0 keeps a string whose only dot is its first character: ".cfg" stays as it is,
		// while "a.b.html" becomes "a.b".
		if (index > 0 && index < str.length()) {
			return str.substring(0, index);
		}

		return str;
	}

	/**
	 * 获得url.html？传递的参数
	 *
	 * @param url
	 * @return
	 */
	public static String getUrlParams(String url) {
		if (isEmpty(url)) {
			return null;
		}

		int index = url.lastIndexOf("?");
		if (index > 0 && index < url.length()) {
			// The result keeps the "?": "p.html?a=1" gives "?a=1". With no "?" the whole URL comes
			// back, not null.
			return url.substring(index);
		}

		return url;
	}

	/**
	 * 检查url是否包含指定的参数
	 *
	 * @param url
	 */
	public static boolean checkUrlContainsParams(String url, String contains) {
		if (isEmpty(url) || isEmpty(contains)) {
			return false;
		}

		// This is a plain substring search, not a parameter-name match, and a hit at index 0
		// counts as absent.
		int index = url.lastIndexOf(contains);
		if (index > 0 && index < url.length()) {
			return true;
		}

		return false;
	}

	/**
	 * 去除url中的特定参数
	 *
	 * @param url
	 * @param remove
	 */
	public static String removeUrlParams(String url, String remove) {
		if (isEmpty(url) || isEmpty(remove)) {
			return url;
		}

		int index = url.lastIndexOf(remove);
		if (index > 0 && index < url.length()) {
			// Trace for "p?a=1&b=2" removing "a=": index is 2, cutUrl is "p?" and the tail is
			// "a=1&b=2"; the last "&" at 3 keeps "b=2", giving "p?b=2". With no "&" in the tail,
			// the tail is dropped entirely, leaving "p?".
			String cutUrl = url.substring(0, index);
			String cutParms = url.substring(index);
			int cutParamsIndex = cutParms.lastIndexOf("&");
			if (cutParamsIndex > 0 && cutParamsIndex < url.length()) {
				cutParms = cutParms.substring(cutParamsIndex+1);
			}else{
				cutParms = "";
			}
			url = cutUrl + cutParms;
		}

		return url;
	}

	/**
	 * 获得Restful/name
	 *
	 * @param url
	 */
	public static String getNameFromUrl(String url) {
		if (isEmpty(url)) {
			return url;
		}

		int index = url.lastIndexOf("/");
		if (index > 0 && index < url.length()) {
			// For example, "a/b/c" gives "c", and a trailing slash gives an empty string.
			return url.substring(index + 1);
		}

		return url;
	}

	public static boolean isUrl(String url) {
		if (isEmpty(url)) {
			return false;
		}

		// These are substring checks, so ".html" or a scheme anywhere in the string counts.
		if (url.contains("http://") || url.contains("https://") || url.contains(".html")) {
			return true;
		}

		return false;
	}

	/**
	 * 文字转换成日期对
	 *
	 * @param strDate
	 */
	public static Date stringToDate(String strDate) {
		if (isEmpty(strDate)) {
			return null;
		}
		// 长度小于8时按年月解析
		String format = "yyyy-MM-dd";
		// A seven-character "yyyy-MM" value is parsed by month; anything of eight or more
		// characters uses the full pattern.
		if (strDate.length() < 8) {
			format = "yyyy-MM";
		}

		return stringToDate(strDate, format);
	}

	/**
	 * 字符串转换成Date
	 *
	 * @param strDate
	 * @param format
	 * @return
	 */
	public static Date stringToDate(String strDate, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		// With a ParsePosition, parse returns null on failure instead of throwing, and any
		// trailing text after a match is ignored.
		Date strtodate = dateFormat.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 通过日期获得文字
	 *
	 * @param date
	 * @param isLong
	 * @return
	 */
	public static String getTime(Date date, boolean isLong) {
		String pattern = "yyyy-MM-dd";
		if (!isLong) {
			pattern = "yyyy-MM";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String dateString = format.format(date);
		return dateString;
	}

	/*
	 * 转换为短时间格式 yyyy-MM-dd
	 */
	public static Date getNowDateShort() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		ParsePosition pos = new ParsePosition(0);
		// Formatting and then parsing drops the time of day, giving midnight today in the default
		// time zone.
		Date currentTime_2 = formatter.parse(dateString, pos);
		return currentTime_2;
	}

	/**
	 * 检查h5的url中?随后的#与/ (替换结果未被使用，返回原url)
	 * @param url
	 * @return
	 */
	public static String getValidUrl(String url) {
		if (isEmpty(url)) {
			return null;
		}

		int paramIndex = url.indexOf("?");
		if (paramIndex > 0) {
			// 处理#
			int slash = url.indexOf("/", paramIndex);
			int well = url.indexOf("#", paramIndex);
			if (well < slash && well > 0) {
				url.replace("#", "#23");
			} else {
				well = slash;
			}

			// 处理/
			if (well > 0 && well < url.length()) {
				url.replace("/", "#2f");
			}
		}

		return url;
	}

	/**
	 * 将str进行过URL的decoded处理
	 *
	 * @param str
	 * @return
	 */
	public static String toURLDecoded(String str) {
		String strs = "";
		if (null == str || str.equals("")) {
			return strs;
		}

		try {
			// getBytes uses the platform default charset before the bytes are read as UTF-8.
			// decode also turns "+" into a space, and any exception, such as a bad "%" escape,
			// yields an empty string.
			strs = new String(str.getBytes(), "UTF-8");
			strs = URLDecoder.decode(strs, "UTF-8");
		} catch (Exception e) {
			strs = "";
			e.printStackTrace();
		}

		return strs;
	}

	/**
	 * 在url添加app的路由头
	 *
	 * @param url
	 * @return
	 */
	public static String addAppPrefixUrl(String url) {
		String json = url;
		if (isEmpty(json)) {
			return null;
		}

		if (!json.contains("xbapp://")) {
			json = "xbapp://"+json;
		}

		return json;
	}

	/**
	 * 将http替换成xbapp的协议，这样才会进入应用内部
	 * Link表示http的链接
	 *
	 * @param url
	 * @return
	 */
	public static String replaceAppPrefixUrl(String url) {
		String json = url;
		if (isEmpty(json)) {
			return null;
		}

		if (json.contains("http://")) {
			String replace = json.replace("http://","xbapp://");
			return replace;
		}

		return json;
	}


	/**
	 * OC那边发送的推送规则是
	 * type=web&url=http://www.baidu.com
	 * xbapp://ride::query-record::2?cid=1
	 *
	 * @param url
	 * @return
	 */
	public static String convertPushUrl(String url) {
		String json = "";
		if (isEmpty(url)) {
			return json;
		}

		int typeIndex = url.indexOf("=");
		int urlIndex = url.indexOf("&");
		int url_ = url.indexOf("url=");
		int length = url.indexOf("?");
		if (urlIndex > typeIndex) {//type=web&url=http://www.baidu.com
			// 先把url截取出来,再把type=web截取出来 web/url
			String type = url.substring(typeIndex + 1, urlIndex);
			String urls = url.substring(url_ + 4);
			String path = type + "/" + urls;
			json = "xbapp://open" + "/" + path;
		} else {
			String path = url.substring(length + 1);
			json = "xbapp://" + path;
		}
		return json;
	}


}
