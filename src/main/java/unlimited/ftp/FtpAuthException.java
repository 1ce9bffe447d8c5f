/*
 * FtpIOException subtype; its package-private constructor limits creation to unlimited.ftp
 * classes.
 */
package unlimited.ftp;

public class FtpAuthException extends FtpIOException {
    FtpAuthException(String message) {
        super(message);
    }
}
