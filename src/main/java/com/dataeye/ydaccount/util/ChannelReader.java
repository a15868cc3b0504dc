/*
 * Reads a channel id from the installed APK. The first zip entry whose name starts with
 * META-INF/YDChannel_ supplies it, and everything after that prefix's underscore is the id.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取apk包中的渠道号
 */
public class ChannelReader {
	
	public static String getChannelId(Context context) {
		String channelId = null;
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		String cid = "";
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/YDChannel_")) {
					cid = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// For META-INF/YDChannel_abc_1 the id is abc_1; with no matching entry, or a bare
		// META-INF/YDChannel_, the split has one part and the result is an empty string.
		String[] split = cid.split("_");
		if (split == null || split.length < 2) {
			channelId = "";
		} else {
			channelId = cid.substring(split[0].length() + 1);
		}
		return channelId;
	}
}
