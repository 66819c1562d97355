package hu.fenravo.zwanger;

public class Base64 {

	static String charSet = new String(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

	static byte[] encodeData = new byte[64];
	static {
		for (int i = 0; i < 64; i++) {
			byte c = (byte) charSet.charAt(i);
			encodeData[i] = c;
		}
	}

	private Base64() {

	}

	public static String encode(String s) {
		return encode(s.getBytes());
	}

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int offset, int length) {
		// Create an array large enough for the entire encoded string...
		int dataSize = ((length + 2) / 3) * 4 + length / 72;
		// Four output chars per started 3-byte group, plus one line feed per 72 input bytes; e.g.
		// 5 bytes need 8, and 144 bytes need 192 + 2 = 194.
		byte[] resultData = new byte[dataSize];

		int pos = 0; // keeps track of resultData index
		int i = offset; // keeps track of data index
		int state = 0; // keeps track of which block of 3 bytes we are encoding
		int pred = 0; // previous data byte
		int split = 0; // input bytes since the last line feed

		int maxDataIndex = offset + length;
		while (i < maxDataIndex) {
			// Bytes are signed, so every shift below is masked to drop sign-extended bits.
			int dval = data[i];
			state++; // increment the current state (0 -> 1 -> 2 -> 0 -> etc.)

			switch (state) {
			case 1:
				resultData[pos++] = encodeData[(dval >> 2) & 63];
				break;
			case 2:
				resultData[pos++] = encodeData[((pred << 4) & 48)
						| ((dval >> 4) & 15)];
				break;
			case 3:
				resultData[pos++] = encodeData[((pred << 2) & 60)
						| ((dval >> 6) & 3)];
				resultData[pos++] = encodeData[dval & 63];
				state = 0; // reset to 0 for the next byte group
				break;
			}
			pred = dval;
			i++;
			// Insert a line feed after every 72 input bytes...
			if (++split >= 72) {
				resultData[pos++] = (byte) 10;
				split = 0;
			}
		}

		// A leftover state of 1 or 2 means one or two trailing bytes; their remaining bits are
		// written, then '=' pads the group to four chars.
		switch (state) {
		case 1:
			resultData[pos++] = encodeData[(pred << 4) & 48];
			resultData[pos++] = (byte) 61; // insert the '=' char for padding
			resultData[pos++] = (byte) 61;
			break;
		case 2:
			resultData[pos++] = encodeData[(pred << 2) & 60];
			resultData[pos++] = (byte) 61; // insert the '=' char for padding
			break;
		}

		return new String(resultData);
	}

	public static byte[] decode(String data) {
		// The line feeds that encode inserts carry no data.
		data = data.replace("\n", "");
		int pad = 0;
		if (data.endsWith("="))
			pad++;
		if (data.endsWith("=="))
			pad++;
		// Output size from length and padding, e.g. "TWE=" gives (7 / 4 * 3) - 1 = 2 bytes.
		int len = ((data.length() + 3) / 4 * 3) - pad;
		byte[] rval = new byte[len];
		int si = 0;
		try {
			for (int i = 0; i < data.length();) {
				byte c = (byte) charSet.indexOf(data.charAt(i++));
				// Decoding stops at the first char outside the alphabet, such as '='.
				if (c == -1)
					break;
				switch (si % 4) {
				case (0):
					rval[si / 4 * 3] = (byte) (c << 2);
					break;
				case (1):
					rval[si / 4 * 3] |= (byte) ((c >> 4) & 3);
					rval[si / 4 * 3 + 1] = (byte) (c << 4);
					break;
				case (2):
					rval[si / 4 * 3 + 1] |= (byte) ((c >> 2) & 0xf);
					rval[si / 4 * 3 + 2] = (byte) (c << 6);
					break;
				case (3):
					rval[si / 4 * 3 + 2] |= (byte) (c & 0x3f);
					break;
				}
				si++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return rval;
	}
}
