package com.valriza.util;

public final class Base64Codec {

	/**
	 * This array is a lookup table that translates 6-bit positive integer
	 * index values into their "Base64 Alphabet" equivalents as specified in
	 * Table 1 of RFC 2045.
	 */
	private static final char[] encodeTable;
	/**
	 * Non-alphabet ASCII entries hold -1. Chars >= 128 are rejected by isBase64Char before any
	 * lookup.
	 */
	private static final byte[] decodeTable = new byte[128];
	
	static {
		int i;
		
		for (i = 0; i < 128; i++)
			decodeTable[i] = -1;
		// A-Z map to 0-25, a-z to 26-51, 0-9 to 52-61.
		for (i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte) (i - 'A');
		for (i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte) (i - 'a' + 26);
		for (i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte) (i - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		
		encodeTable = new char[64];
		
		for (i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		int n = 0;
		for (i = 26; i <= 51; n++) {
			encodeTable[i] = (char) ('a' + n);
			i++;
		}
		n = 0;
		for (i = 52; i <= 61; n++) {
			encodeTable[i] = (char) ('0' + n);
			i++;
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * Returns true if c is the pad character '='. This is used in decoding
	 * 
	 * @param c
	 *            the value to test
	 * @return boolean whether or not c is the pad character
	 */
	static private boolean isPadding(char c) {
		return (c == '=');
	}
	
	/**
	 * Returns true if c is a Base-64 value. This is used in decoding
	 * 
	 * @param c
	 *            the value to test
	 * @return boolean whether or not the bits are a Base-64 char
	 */
	static private boolean isBase64Char(char c) {
	    return ((c < 128) && (decodeTable[c] != -1));
	}
	
	/**
	 * Standard Base64 decode. Whitespace is ignored. Returns null for null input, a length that
	 * isn't a multiple of 4, bad chars, misplaced '=', or non-zero leftover bits. Input that is
	 * empty after stripping gives an empty array.
	 */
	public static byte[] decode(String base64String) {
		if (base64String == null) {
			return null;
		}
		byte[] decoded;

		// -- strip white space
		final char[] data;
		int length;
		
		
		if (base64String == null) {
			length = 0;
			data = null;
		} else {
			char chars[] = base64String.toCharArray();
			length = 0;
			
			for (int i = 0, l = chars.length; i < l; i++) {
				switch (chars[i]) {
				case '\n':
				case '\r':
				case '\t':
				case ' ':
					break;
					
				default:
					// Compacts in place; chars at and past length are stale and never read.
					chars[length++] = chars[i];
				}
				
			}
			data = chars;
			
		}

		// -- check the length - should be a multiple of 4

		if (length % 4 != 0) {
			return null;
		}

		// -- calculate the number of 4-char groups

		int numBytes = length / 4;

		// -- special case

		if (numBytes == 0) {
			return new byte[0];
		}
		
		// Sized for three bytes per group; trimmed below if the last group is padded.
		decoded = new byte[(numBytes * 3)];
		int index = 0;
		int dataIndex = 0;
		
		final int lastIndex = numBytes - 1;

		for (int i = 0; i < lastIndex; i++) {
			char A = data[dataIndex++];
			char B = data[dataIndex++];
			char C = data[dataIndex++];
			char D = data[dataIndex++];
			
			// '=' fails this check, so padding anywhere but the last group is rejected.
			if (!isBase64Char(A) || !isBase64Char(B) || !isBase64Char(C) || !isBase64Char(D))
		          return null;
			
			byte a = decodeTable[A];
			byte b = decodeTable[B];
			byte c = decodeTable[C];
			byte d = decodeTable[D];
			
			// Example "TWFu": values 19,22,5,46 give bytes 77,97,110 ("Man").
			decoded[index++] = (byte) ((a << 2) | (b >> 4));
			decoded[index++] = (byte) (((b & 0xF) << 4) | ((c >> 2) & 0xF));
			decoded[index++] = (byte) ((c << 6) | d);

		}

		// -- and the last one

		char A = data[dataIndex++];
		char B = data[dataIndex++];
		char C = data[dataIndex++];
		char D = data[dataIndex++];
		
		if (!isBase64Char(A) || !isBase64Char(B))
			return null;
		
		byte a = decodeTable[A];
		byte b = decodeTable[B];

		if (isPadding(C)) { // if '=' == the third char
			
			if (!isPadding(D)) { // & last is '=', then FALSE
				return null;
			}
			// -- lookup values
			
			if ((b & 0xf) != 0) {
				return null;
			}

			byte newByte[] = new byte[(numBytes - 1) * 3 + 1];

			System.arraycopy(decoded, 0, newByte, 0, (numBytes - 1) * 3);

			newByte[index] = (byte) ((a << 2) | (b >> 4));

			decoded = newByte;
			
		} else { // else we have made it here...third char isn't '=' but
		         // maybe fourth is == '='

			if (!isBase64Char(C)) {
				return null;
			}
			
			byte c = decodeTable[C]; // get third value
			
			if (isPadding(D)) {
				// Two output bytes leave c's low 2 bits unused, so they must be zero.
				if ((c & 3) != 0) {
					return null;
				}
				byte newByte[] = new byte[(numBytes - 1) * 3 + 2];

				System.arraycopy(decoded, 0, newByte, 0, (numBytes - 1) * 3);

				newByte[index++] = (byte) ((a << 2) | (b >> 4));
				newByte[index] = (byte) (((b & 0xf) << 4) | ((c >> 2) & 0xf));

				decoded = newByte;
			} else { // we have 4 different bytes so let's get that 4th one (D)
				if (!isBase64Char(D))
					return null;
				byte d = decodeTable[D];

				decoded[index++] = (byte) ((a << 2) | (b >> 4));
				decoded[index++] = (byte) (((b & 0xF) << 4) | ((c >> 2) & 0xF));
				decoded[index++] = (byte) ((c << 6) | d);
			}
		}

		// -- and return the decoded byte array
		return decoded;
	}
	
}
