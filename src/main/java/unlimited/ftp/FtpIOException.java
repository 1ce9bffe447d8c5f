/*
 * IOException for FTP errors; only unlimited.ftp classes can construct it.
 */
package unlimited.ftp;

import java.io.IOException;

public class FtpIOException extends IOException {
    FtpIOException(String message) {
        super(message);
    }
};
