/*
 * An EventObject carrying an int type, compared against TYPE_OPEN (0) or TYPE_CLOSE (1).
 */
package unlimited.ftp;

public class FtpEvent extends java.util.EventObject {

	public static int TYPE_OPEN = 0;
	public static int TYPE_CLOSE = 1;
	
	private int type;

	public FtpEvent(Object source, int type) {
		super(source);
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
}
