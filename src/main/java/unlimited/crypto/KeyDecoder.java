package unlimited.crypto;

/**
 * Turns an upper-cased activation key into the characters checkLicense cuts up: hex date fields
 * and two halves compared with DigestHasher.toHex output.
 */
public class KeyDecoder {

	public static String decode(String key) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			char c = Character.toLowerCase(key.charAt(i));
			// a character that is not a hex digit decodes to '0', so no field fails to parse
			sb.append(Character.digit(c, 16) == -1 ? '0' : c);
		}
		return sb.toString();
	}
}
