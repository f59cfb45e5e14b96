/*
 * Static string helpers. They cover literal-separator split and join with fixed-count forms,
 * lenient int parsing, bit get and set, regex checks for account and email text, and a
 * URL-encoding round trip for field values. Several methods are alternate names that delegate to
 * one implementation.
 */
package com.elnelor.common;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具: 分隔符都按原文匹配(不是正则), 空字段(包括末尾的)都保留
 */
public class StrCls
{
	// 拆成 n 项, 多余的部分留在最后一项; n<0 时拆出全部
	public static String[] SplitToArray(String s, String sep, int n)
	{
		// Pattern.quote makes "|" or "." match literally. With n=2, "a,b,c" split on "," gives
		// ["a","b,c"]; n=0 makes String.split drop trailing empty items.
		return s.split(Pattern.quote(sep), n);
	}

	public static String[] SplitToArray(String s, String sep)
	{
		return SplitToArray(s, sep, -1);
	}

	public static String[] split(String s, String sep)
	{
		return SplitToArray(s, sep);
	}

	// 正好 n 项, 不足的补 ""
	public static String[] split(String s, String sep, int n)
	{
		// copyOf pads with nulls, which the loop turns into "": "a,b" with n=4 gives
		// ["a","b","",""]. A negative n throws from copyOf.
		String[] ss = Arrays.copyOf(SplitToArray(s, sep, n), n);
		for (int i = 0; i < n; i++) {
			if (ss[i] == null)
				ss[i] = "";
		}
		return ss;
	}

	public static String[] splitString(String s, String sep, int n)
	{
		return split(s, sep, n);
	}

	// 前 count 项用 sep 连接
	public static String join(String[] items, String sep, int count)
	{
		StringBuilder sb = new StringBuilder();
		// Count 0 gives "", and a count past the array length throws.
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static String CombineArray(String[] items, String sep, int count)
	{
		return join(items, sep, count);
	}

	public static String getFirstItems(String[] items, String sep, int count)
	{
		return join(items, sep, count);
	}

	public static int toInt(String s, int def)
	{
		try {
			// The text is trimmed first. Null, non-digit text and values outside int range such as
			// "9999999999" all fall back to def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int toInt(String s)
	{
		return toInt(s, 0);
	}

	public static int StrToInt(String s)
	{
		return toInt(s);
	}

	public static boolean StrToBool(String s)
	{
		// Only "1" and any-case "true" count as true; null gives false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static int compareNoCase(String a, String b)
	{
		return a.compareToIgnoreCase(b);
	}

	// 当前时间(秒)
	public static int currentSeconds()
	{
		// Epoch milliseconds divided down to whole seconds and narrowed to int.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static int now()
	{
		return currentSeconds();
	}

	public static String formatDateTime(Date date)
	{
		// A new formatter is built per call, using the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static int getBit(int value, int bit)
	{
		return (value >> bit) & 1;
	}

	public static int setBit(int value, int bit, int on)
	{
		// For example, setBit(5,1,1)=7 and setBit(5,0,0)=4; bit 0 is the lowest bit.
		return on != 0 ? value | (1 << bit) : value & ~(1 << bit);
	}

	public static boolean IsAscii(String s)
	{
		return s.matches("\\p{ASCII}*");
	}

	// 空串也算数字(选填项)
	public static boolean isNumeric(String s)
	{
		return s.matches("[0-9]*");
	}

	public static boolean isLeagalAccount(String s)
	{
		return s.matches("[A-Za-z0-9]*");
	}

	public static boolean isLeagalEmail(String s)
	{
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	// 字段编码 1: 可逆的文本编码, 结果里没有分隔符; key 未用(调用者都传 "")
	public static String encode(String s, String key)
	{
		try {
			// Spaces become "+" and other reserved characters become %XX UTF-8 escapes; decode
			// reverses both.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String decode(String s, String key)
	{
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
