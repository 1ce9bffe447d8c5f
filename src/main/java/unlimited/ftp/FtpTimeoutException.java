/*
 * FtpIOException subtype, constructible only from within package unlimited.ftp.
 */
package unlimited.ftp;

public class FtpTimeoutException extends FtpIOException {
    FtpTimeoutException(String message) {
        super(message);
    }
}
