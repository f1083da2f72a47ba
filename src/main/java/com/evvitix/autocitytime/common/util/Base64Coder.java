/*
 * Encodes bytes as Base64 text with the platform encoder and its default flags.
 */
package com.evvitix.autocitytime.common.util;

import android.util.Base64;

public class Base64Coder {

	/**
	 * Base64编码，每76个字符换行
	 */
	public static String encodeLines(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
