package unlimited.crypto;

import java.security.MessageDigest;

/**
 * An MD5 digest of the bytes given to update.
 */
public class DigestHasher {
	private MessageDigest md;

	public DigestHasher() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public void update(byte[] data, int off, int len) {
		md.update(data, off, len);
	}

	public byte[] digest() {
		return md.digest();
	}

	/** Two lowercase hex digits a byte. */
	public static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(data[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
