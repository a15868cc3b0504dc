/*
 * Maps failure codes to messages: getErrorCode returns 1401 when no network is available and 700
 * otherwise, and errorMessages holds the text for both.
 */
package com.dataeye.ydaccount.api;

import android.content.Context;

import com.dataeye.ydaccount.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {

	public static final Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
		{
			put(1401, "网络请求错误");
			put(700, "未知错误");
		}
	};

	public static int getErrorCode(Context context) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return 1401;
		} else {
			return 700;
		}
	}

}
