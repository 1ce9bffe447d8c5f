package netscape.security;

/**
 * Stand-in for the Netscape browser's privilege manager. A current JVM has no privileges to
 * enable per call, so the request returns at once.
 */
public class PrivilegeManager {

	public static void enablePrivilege(String privilege) {
	}
}
