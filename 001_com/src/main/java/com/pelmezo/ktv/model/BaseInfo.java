/*
 * Converts between native byte strings and Java strings for media records, choosing a character
 * set from a language type. A media-type byte packs the language in its high four bits and the
 * media kind in its low four. The getters split that byte and feed the language to byteToString or
 * getBytesWithLanguageType. A process-wide useUTF8 flag, set through setUseUTF8, overrides the
 * language choice when decoding and sends all text through the default C-string conversion.
 */
package com.pelmezo.ktv.model;

import com.pelmezo.ktv.thunderjni.thunderapi.TDStringHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class BaseInfo implements Serializable {

	public static final int LanguageType_Chinese = 0x0;	//中文传统字库
	public static final int LanguageType_Japanese = 0x1;	//日文字库
	public static final int LanguageType_Korean = 0x2;	//韩文字库
	public static final int LanguageType_UTF8 = 100;	//UTF8
	/**
	 * Shared by every caller in the process, so changing it switches decoding everywhere at once.
	 */
	private static boolean useUTF8 = false;
	
	/**
	 *  4个字节——》整数
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		// Little-endian: the byte at offset is least significant. For example {0x01, 0x02, 0x00,
		// 0x00} gives 0x0201 = 513. The array needs offset + 3 in range.
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8)
				| ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
	}
	
	/**
	 * byte数组转字符串 根据多媒体类型指定的语言
	 * @param bytes
	 * @param digit
	 * @return
	 */
	public static String byteToStringByMediaType(byte[] bytes, byte digit) {
		int languageType = getLanguageTypeByMediaType(digit);
		return byteToString(bytes, languageType);
	}
	
	/**
	 * byte数组转字符串
	 * @param bytes
	 * @return
	 */
	public static String byteToString(byte[] bytes) {
		if(useUTF8) {
			return byteToStringNoSet(bytes);
		} else {
			return byteToStringGBK(bytes);
		}
	}
	
	/**
	 * byte数组转字符串
	 * @param bytes
	 * @return
	 */
	private static String byteToStringGBK(byte[] bytes) {
		// Empty or null input yields null rather than an empty string, and a failed decode also
		// leaves null.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		String result = null;
		try {
			result = TDStringHelper.fromCStringWithCharset(bytes, "GB18030");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按默认方法转换,不设置编码格式
	 * @param bytes
	 * @return
	 */
	public static String byteToStringNoSet(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return TDStringHelper.fromCString(bytes);
	}
	
	/**
	 * byte数组转字符串 根据语言类型指定
	 * @param bytes
	 * @param languageType
	 * @return
	 */
	public static String byteToString(byte[] bytes, int languageType) {
		// With UTF-8 on, languageType is ignored entirely.
		if(useUTF8) {
			return byteToString(bytes);
		}
		// Any other type, including LanguageType_UTF8 (100) while the flag is off, returns null.
		switch (languageType) {
		case LanguageType_Chinese:
			return byteToStringGBK(bytes);
		case LanguageType_Korean:
			return TDStringHelper.toVisibleUnicodeString(bytes, LanguageType_Korean);
		case LanguageType_Japanese:
			return TDStringHelper.toVisibleUnicodeString(bytes, LanguageType_Japanese);

		default:
			break;
		}
		return null;
	}
	
	/**
	 * byte数组转字符串 按指定的charset格式
	 * @param bytes
	 * @param charset
	 * @return
	 */
	public static String byteToString(byte[] bytes, String charset) {
		String result = null;
		try {
			result = TDStringHelper.fromCStringWithCharset(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String bytesToStringForHandInput(byte[] bytes) {
		return byteToStringGBK(bytes);
	}
	public static String bytesToStringForDrink(byte[] bytes) {
		return byteToStringGBK(bytes);
	}

	/**
	 * 获取string的bytes 根据语言类型对应的编码
	 * @param languageType
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] getBytesWithLanguageType(String str, int languageType) throws UnsupportedEncodingException {
		// Unknown types, including LanguageType_UTF8, fall back to GBK.
		String charsetName = "GBK";
		switch (languageType) {
			case LanguageType_Chinese:
				charsetName = "GBK";
				break;
			case LanguageType_Japanese:
				charsetName = "SHIFT-JIS";
				break;
			case LanguageType_Korean:
				charsetName = "KSC5601";
				break;
		}

		return str.getBytes(charsetName);
	}
	
	/**
	 * 获取string的bytes 根据多媒体类型的语言
	 * @param str
	 * @param digit
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] getBytesWithMediaType(String str, byte digit) throws UnsupportedEncodingException {
		int languageType = getLanguageTypeByMediaType(digit);
		return getBytesWithLanguageType(str, languageType);
	}

	/**
	 * string已使用的编码错误，需从gbk原始编码重新转化到当前编码
	 * @param currentName
	 * @param digit
	 * @return
	 */
	public static String getStringByMediaTypeFromGbkErrorString(String currentName, byte digit){
		String finalName = currentName;
		if(finalName != null && finalName.length() > 0) {
			byte[] bytes = null;
			try {
				// Recovers the original GBK bytes of a string that was decoded with the wrong
				// charset.
				bytes = currentName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Decodes those bytes again using the language held in the high nibble of digit.
			finalName = byteToStringByMediaType(bytes, digit);
		}
		return finalName;
	}

	public static void setUseUTF8(boolean usingUTF8) {
		useUTF8 = usingUTF8;
	}

	/**
	 * 根据MediaType 中的Digit位获取语言类型
	 */
	public static byte getLanguageTypeByMediaType(byte digit){
		// 0xFF is treated as Chinese (0) instead of yielding 15.
		if(digit == (byte)0xFF)
			return 0;
		// Takes the high nibble. For example 0x21 gives 2 (Korean).
		return (byte) ((digit & 0xFF) >> 4);
	}

	/**
	 * 根据MediaType 中的Digit位获取媒体类型
	 */
	public static int getMediaType(int digit){
		// Keeps the low nibble. For example 0x21 gives media type 1.
		return digit&0xF;
	}
	public static byte getMediaTypeByLanguageType(int lanType) {
		// Inverse of getLanguageTypeByMediaType with the media nibble left at zero. For example
		// Korean (2) gives 0x20.
		return (byte) (lanType << 4);
	}
}
