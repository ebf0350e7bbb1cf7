// Stand-in for outside code: the server library's BufferUtils, with only the member genkey calls.
package com.wowza.util;

import java.util.HexFormat;

public class BufferUtils
{
	// Two hex digits a byte, in order.
	public static String encodeHexString(byte[] bytes)
	{
		return HexFormat.of().formatHex(bytes);
	}
}
