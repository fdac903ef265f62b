/*
 * Turns an array of four-hex-digit key code strings into readable labels. codeToKey trims each
 * code and sorts it by prefix: "FFFF" becomes the amount label, an "EF" prefix becomes a delay in
 * milliseconds, and a leading "0" splits the code into a modifier byte and a key byte rendered as
 * "Ctrl + a " style text. Any other code is dropped. The hex helpers parse and format the numbers
 * involved.
 */
package com.tellanor.facepay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * keycode转换
 */
public class KeyCodeTrans {
	/**
	 * Returns null, not an empty list, for a null or empty array, and skipped codes add no entry.
	 * A null element throws at trim. "01" leaves an empty key part, which parseInt rejects.
	 */
	public static List<String> codeToKey(String[] keyCode) {
		if (keyCode != null && keyCode.length != 0) {
			List<String> listKey = new ArrayList<String>();
			for (int i = 0; i < keyCode.length; i++) {

				String keyCodeString = keyCode[i];
				keyCodeString = keyCodeString.trim();
				String key = "";
				// Matching is case-sensitive, so "ffff" or "ef05" reach none of the first two
				// branches and are skipped.
				if ("FFFF".equals(keyCodeString)) {
					key = "金额";
					listKey.add(key);
					continue;
				} else if (keyCodeString.startsWith("EF")) {
					// The text after "EF" is read as hex and multiplied by 10, e.g. "EF05" gives
					// "按键延时：50ms" and "EF0A" gives 100ms.
					key = "按键延时：" + 10 * hexToInt(keyCodeString.substring(2)) + "ms";
					listKey.add(key);
					continue;
				} else if (!keyCodeString.startsWith("0")) {
					continue;
				}
				// The first two characters are the modifier and the rest, of any length, is the
				// key. Since the code starts with "0", the modifier is at most 0x0F, so only the
				// four bits tested below can be set.
				String modifierString = keyCodeString.substring(0, 2);
				String keyByteString = keyCodeString.substring(2);

				byte modifierByte = hexToByte(modifierString);
				// Only the low eight bits are kept, so key values from 0x80 up become negative
				// bytes that match no case.
				byte keyByte = hexToByte(keyByteString);

				// Bits are tested independently and appended in a fixed order, so "0F04" builds
				// "Ctrl + Shift + Alt + Win + a +".
				if ((modifierByte & 0x01) != 0) {
					key += "Ctrl + ";
				}
				if ((modifierByte & 0x02) != 0) {
					key += "Shift + ";
				}
				if ((modifierByte & 0x04) != 0) {
					key += "Alt + ";
				}
				if ((modifierByte & 0x08) != 0) {
					key += "Win + ";
				}

				// Every label ends in "+" for the trim below. Unlisted values, such as 0x00 to
				// 0x03, add nothing and leave only modifier text.
				switch (keyByte) {
				case 0x04:
					key += "a +";
					break;
				case 0x05:
					key += "b +";
					break;
				case 0x06:
					key += "c +";
					break;
				case 0x07:
					key += "d +";
					break;
				case 0x08:
					key += "e +";
					break;
				case 0x09:
					key += "f +";
					break;
				case 0x0A:
					key += "g +";
					break;
				case 0x0B:
					key += "h +";
					break;
				case 0x0C:
					key += "i +";
					break;
				case 0x0D:
					key += "j +";
					break;
				case 0x0E:
					key += "k +";
					break;
				case 0x0F:
					key += "l +";
					break;
				case 0x10:
					key += "m +";
					break;
				case 0x11:
					key += "n +";
					break;
				case 0x12:
					key += "o +";
					break;
				case 0x13:
					key += "p +";
					break;
				case 0x14:
					key += "q +";
					break;
				case 0x15:
					key += "r +";
					break;
				case 0x16:
					key += "s +";
					break;
				case 0x17:
					key += "t +";
					break;
				case 0x18:
					key += "u +";
					break;
				case 0x19:
					key += "v +";
					break;
				case 0x1A:
					key += "w +";
					break;
				case 0x1B:
					key += "x +";
					break;
				case 0x1C:
					key += "y +";
					break;
				case 0x1D:
					key += "z +";
					break;
				case 0x1E:
					key += "1 +";
					break;
				case 0x1F:
					key += "2 +";
					break;
				case 0x20:
					key += "3 +";
					break;
				case 0x21:
					key += "4 +";
					break;
				case 0x22:
					key += "5 +";
					break;
				case 0x23:
					key += "6 +";
					break;
				case 0x24:
					key += "7 +";
					break;
				case 0x25:
					key += "8 +";
					break;
				case 0x26:
					key += "9 +";
					break;
				case 0x27:
					key += "0 +";
					break;
				case 0x28:
					key += "ENTER +";
					break;
				case 0x29:
					key += "ESC +";
					break;
				case 0x2A:
					key += "DELETE +";
					break;
				case 0x2B:
					key += "Tab +";
					break;
				case 0x2C:
					key += "Spacebar +";
					break;
				case 0x2D:
					key += "- +";
					break;
				case 0x2E:
					key += "= +";
					break;
				case 0x2F:
					key += "[ +";
					break;
				case 0x30:
					key += "] +";
					break;
				case 0x31:
					key += "\\ +";
					break;
				case 0x32:

					break;
				case 0x33:
					key += "; +";
					break;
				case 0x34:
					key += "‘ +";
					break;
				case 0x35:
					key += "` +";
					break;
				case 0x36:
					key += ", +";
					break;
				case 0x37:
					key += ". +";
					break;
				case 0x38:
					key += "/ +";
					break;
				case 0x39:
					key += "CapsLock +";
					break;
				case 0x3A:
					key += "F1 +";
					break;
				case 0x3B:
					key += "F2 +";
					break;
				case 0x3C:
					key += "F3 +";
					break;
				case 0x3D:
					key += "F4 +";
					break;
				case 0x3E:
					key += "F5 +";
					break;
				case 0x3F:
					key += "F6 +";
					break;
				case 0x40:
					key += "F7 +";
					break;
				case 0x41:
					key += "F8 +";
					break;
				case 0x42:
					key += "F9 +";
					break;
				case 0x43:
					key += "F10 +";
					break;
				case 0x44:
					key += "F11 +";
					break;
				case 0x45:
					key += "F12 +";
					break;
				case 0x46:
					key += "PrintScreen +";
					break;
				case 0x47:
					key += "ScrollLock +";
					break;
				case 0x48:
					key += "Pause +";
					break;
				case 0x49:
					key += "Insert +";
					break;
				case 0x4A:
					key += "Home +";
					break;
				case 0x4B:
					key += "PageUp +";
					break;
				case 0x4C:
					key += "Delete Forward +";
					break;
				case 0x4D:
					key += "End +";
					break;
				case 0x4E:
					key += "PageDown +";
					break;
				case 0x4F:
					key += "RightArrow +";
					break;
				case 0x50:
					key += "LeftArrow +";
					break;
				case 0x51:
					key += "DownArrow +";
					break;
				case 0x52:
					key += "UpArrow +";
					break;
				case 0x53:
					key += "NumLock and Clear +";
					break;
				case 0x54:
					key += "/ +";
					break;
				case 0x55:
					key += "* +";
					break;
				case 0x56:
					key += " - +";
					break;
				case 0x57:
					key += " + +";
					break;
				case 0x58:
					key += " ENTER +";
					break;
				case 0x59:
					key += "1 and End +";
					break;
				case 0x5A:
					key += "2 and Down Arrow +";
					break;
				case 0x5B:
					key += "3 and PageDn +";
					break;
				case 0x5C:
					key += "4 and Left Arrow +";
					break;
				case 0x5D:
					key += "5 +";
					break;
				case 0x5E:
					key += "6 and Righ tArrow +";
					break;
				case 0x5F:
					key += "7 and Home +";
					break;
				case 0x60:
					key += "8 and Up Arrow +";
					break;
				case 0x61:
					key += "9 and PageUp +";
					break;
				case 0x62:
					key += "0 and Insert +";
					break;
				case 0x63:
					key += ". and Delete +";
					break;
				default:
					break;
				}

				// Removes only the last character: "0104" builds "Ctrl + a +" and yields "Ctrl + a
				// ", while "0100" builds "Ctrl + " and yields "Ctrl +".
				if (key.length() > 0) {
					key = key.substring(0, key.length() - 1);
				}

				// A code that adds no text, such as "0000", still contributes an empty string.
				listKey.add(key);
			}

			return listKey;
		}
		return null;
	}

	public static int hexToInt(String hex) {

		return Integer.parseInt(hex, 16);
	}

	public static String intToHex(int input) {
		// Lowercase and padded to two digits, e.g. 10 gives "0a" and 300 gives "12c". Negative
		// ints print as 32-bit two's complement.
		return String.format("%02x", input);

	}

	public static byte hexToByte(String hex) {
		// The cast keeps the low eight bits, so "FF" and "1FF" both give -1.
		return (byte) Integer.parseInt(hex, 16);
	}

	public static String byteToHex(byte input) {
		// Masking maps the signed byte back to 0 through 255, so -1 prints as "ff", not
		// "ffffffff".
		return intToHex(input & 0xFF);
	}
}
