/*
 * Checks that a string is 11 digits, starting with 1 and then 3 to 8, such as 13800000000; null or
 * empty input fails.
 */
package com.dataeye.ydaccount.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtils
{
	public static boolean isPhoneNumber(String phoneNumber)
	{

		String regExp = "^1[345678]\\d{9}$";

		return matches(regExp, phoneNumber);
	}

	public static boolean matches(String regExp, String content)
	{
		if (TextUtils.isEmpty(content))
		{
			return false;
		}
		return Pattern.matches(regExp, content);
	}
}
