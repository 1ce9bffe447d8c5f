/*
 * Callbacks through which FTP worker code reaches the user interface: status display, busy,
 * progress, message and confirm dialogs, connect and disconnect requests, and lookups of mode,
 * applet context and properties. ZipCreator, for instance, titles its busy dialog from the
 * DIALOG.BUSY.CREATINGZIP property.
 */
package unlimited.ftp;

/** This is the listener for FTP callbacks from the FTP worker threads */
public interface FtpListener {

	/**
	 * Transfer mode values.
	 */
	public final static int MODE_NONE = 0;
	public final static int MODE_ASCII = 1;
	public final static int MODE_BINARY = 2;
	public final static int MODE_ZIP = 3;

	// FTP session event handler
	public void handleUFTPEvent(FtpEvent event);

	public void display(String message);

	public void display(Throwable e);

	public void showMessageDialog(String title, String message);

	public void showBusyDialog(String message);

	public void showBusyDialog(unlimited.settings.ConnectionState state,
			String operation);

	public void showProgressDialog(FtpSession.ProgressInfo info);

	public boolean showConfirm(String title, String message);

	/**
	 * Returns an int, not a boolean, allowing more than two answers.
	 */
	public int showConfirmMultiple(String title, String message);

	public int showConfirmResume(String title, String message);

	public void hideBusyDialog();

	public void doDisconnect();

	public void doConnect();

	public int getMode();

	public java.applet.AppletContext getApplet();

	public java.util.Properties getProperties();

	public boolean redirectSuccess();

	public boolean redirectError();

	public boolean redirectCancel();

	/**
	 * ZipCreator shows its own error dialog only when this returns false.
	 */
	public boolean redirectOtherError();
}
