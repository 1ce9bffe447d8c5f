/*
 * Wraps an Apache commons-net FTPClient, or an FTPSClient using explicit TLS when secure is set,
 * behind the FtpClient interface. The constructor opens the control connection, and each command
 * sent and reply received is echoed to the session's listener. Most operations pass straight to
 * commons-net, and check turns a false or null result into an FtpIOException carrying the server's
 * last reply text. Transfers return buffered streams whose close finishes the pending transfer
 * command, so each stream must be closed before the next command is sent. Login must come before
 * transfers, and in secure mode it also sets up a protected data channel.
 */
package unlimited.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The FTP and FTPS (explicit TLS) client, handing the protocol to Apache commons-net. It connects
 * when it is made; the dialogue goes to the session's listener.
 */
class NetFtpClient implements FtpClient {
    FTPClient ftp;
    String host;
    boolean secure;
    boolean loggedIn = false;
    boolean verbose = false;

    NetFtpClient(final FtpSession session, boolean secure) throws IOException {
        this.host = session.server;
        this.secure = secure;
        // Passing false selects explicit TLS: the session starts in plain text and is upgraded on
        // request, rather than expecting TLS from the first byte.
        ftp = secure ? new FTPSClient(false) : new FTPClient();
        ftp.addProtocolCommandListener(new ProtocolCommandListener() {
            public void protocolCommandSent(ProtocolCommandEvent e) {
                // The PASS command is shown as stars, so the password itself never reaches the
                // listener.
                session.listener.display(e.getCommand().equals("PASS") ? "PASS ****\r\n" : e.getMessage());
            }

            public void protocolReplyReceived(ProtocolCommandEvent e) {
                // Replies are trimmed and given a single CRLF, so multi-line or padded replies
                // display consistently.
                session.listener.display(e.getMessage().trim() + "\r\n");
            }
        });
        // A zero or negative connect timeout leaves the library's own default in place.
        if (session.connectTimeout > 0) {
            ftp.setConnectTimeout(session.connectTimeout);
        }
        // replies are awaited for soTimeout, else for the connect timeout
        ftp.setDefaultTimeout(session.soTimeout > 0 ? session.soTimeout : Math.max(session.connectTimeout, 0));
        try {
            ftp.connect(host, session.port);
            // Linger can only be set once the socket exists after connect. Zero or more enables it
            // for that many seconds, and a negative value leaves it unset.
            if (session.soLinger >= 0) {
                ftp.setSoLinger(true, session.soLinger);
            }
        } catch (SocketTimeoutException e) {
            // Closes the half-open connection before the timeout is rethrown as the module's own
            // exception.
            ftp.disconnect();
            throw new FtpTimeoutException("Timed out connecting to " + host);
        }
        // The server's greeting must be a positive completion (2xx), or construction fails with
        // the greeting text.
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
    }

    /**
     * Converts a failed library call into an FtpIOException whose message is the trimmed last
     * reply from the server.
     */
    void check(boolean ok) throws IOException {
        if (!ok) {
            throw new FtpIOException(ftp.getReplyString().trim());
        }
    }

    BufferedInputStream in(InputStream stream) throws IOException {
        // A null stream means the library could not start the transfer.
        check(stream != null);
        return new BufferedInputStream(stream) {
            public void close() throws IOException {
                super.close();
                // Closing reads the server's final transfer reply, so a failed transfer surfaces
                // here, after the data stream is already closed.
                check(ftp.completePendingCommand());
            }
        };
    }

    BufferedOutputStream out(OutputStream stream) throws IOException {
        check(stream != null);
        return new BufferedOutputStream(stream) {
            public void close() throws IOException {
                // super.close flushes buffered bytes first, so all data is sent before the
                // completion reply is awaited.
                super.close();
                check(ftp.completePendingCommand());
            }
        };
    }

    public void setDebug(boolean debug) {
        verbose = debug;
    }

    public boolean isOpen() {
        return ftp.isConnected();
    }

    public String getHost() {
        return host;
    }

    public String getLastResponse() {
        return ftp.getReplyString();
    }

    public void disconnect() throws IOException {
        // The flag is cleared before disconnecting, so it is false even if disconnect throws.
        loggedIn = false;
        ftp.disconnect();
    }

    public void login(String username, String password) throws IOException {
        try {
            // A refused login becomes an FtpAuthException, keeping bad credentials apart from
            // other I/O failures.
            if (!ftp.login(username, password)) {
                throw new FtpAuthException(ftp.getReplyString().trim());
            }
        } catch (SocketTimeoutException e) {
            throw new FtpTimeoutException("Timed out logging in to " + host);
        }
        // Once authenticated, PBSZ 0 and PROT P ask the server to encrypt the data connections of
        // later transfers.
        if (secure) {
            ((FTPSClient) ftp).execPBSZ(0);
            ((FTPSClient) ftp).execPROT("P");
        }
        // Reached only after login and, when secure, the protection commands returned without an
        // exception.
        loggedIn = true;
    }

    public void changeDirectory(String directory) throws IOException {
        check(ftp.changeWorkingDirectory(directory));
    }

    public BufferedReader retrieveReader(String file) throws IOException {
        // The reader decodes with the platform default charset.
        return new BufferedReader(new InputStreamReader(retrieveStream(file)));
    }

    public BufferedInputStream retrieveStream(String file) throws IOException {
        return in(ftp.retrieveFileStream(file));
    }

    public BufferedInputStream retrieveStreamAt(String file, long offset) throws IOException {
        // The offset applies to the next transfer. For example, offset 1024 asks the server to
        // start sending at byte 1024 of the file.
        ftp.setRestartOffset(offset);
        return retrieveStream(file);
    }

    public BufferedWriter storeWriter(String file) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(storeStream(file)));
    }

    public BufferedOutputStream storeStream(String file) throws IOException {
        return out(ftp.storeFileStream(file));
    }

    public BufferedWriter appendWriter(String file) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(appendStream(file)));
    }

    public BufferedOutputStream appendStream(String file) throws IOException {
        return out(ftp.appendFileStream(file));
    }

    public BufferedInputStream listStream() throws IOException {
        // Uses a name-only listing, where null signals failure.
        String[] names = ftp.listNames();
        check(names != null);
        // Names are joined with CRLF and no trailing separator, so ["a","b"] becomes "a\r\nb",
        // encoded with the platform default charset.
        return new BufferedInputStream(new ByteArrayInputStream(String.join("\r\n", names).getBytes()));
    }

    public BufferedInputStream list() throws IOException {
        return listStream();
    }

    public BufferedInputStream retrieveFile(String file) throws IOException {
        return retrieveStream(file);
    }

    public void abort() throws IOException {
        ftp.abort();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setUser(String username) throws IOException {
        ftp.user(username);
    }

    public void rename(String oldName, String newName) throws IOException {
        check(ftp.rename(oldName, newName));
    }

    public void deleteFile(String filename) throws IOException {
        check(ftp.deleteFile(filename));
    }

    public void setOffset(long offset) throws IOException {
        ftp.setRestartOffset(offset);
    }

    public boolean makeDirectory() throws IOException {
        return false;
    }

    public boolean removeDirectory() throws IOException {
        return false;
    }

    public void sendNoop() throws IOException {
        check(ftp.sendNoOp());
    }

    public void close() throws IOException {
        disconnect();
    }

    public void setFileType(String type) throws IOException {
        // Only "A" selects ASCII; any other string, such as "I", selects binary.
        check(ftp.setFileType(type.equals("A") ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
    }

    public void rmdir(String dir) throws IOException {
        check(ftp.removeDirectory(dir));
    }

    public void mkdir(String dir) throws IOException {
        check(ftp.makeDirectory(dir));
    }

    public void reinitialize() throws IOException {
        check(ftp.reinitialize());
    }

    public void enablePassiveMode() throws IOException {
        ftp.enterLocalPassiveMode();
    }

    public void setAsciiMode() throws IOException {
        setFileType("A");
    }

    public String getSystemType() {
        try {
            // If the request fails, an empty string is returned instead of an exception.
            return ftp.getSystemType();
        } catch (IOException e) {
            return "";
        }
    }

    public void setPassive(boolean pasv) {
        // Passive mode makes the client open each data connection to the server, while active mode
        // has the server connect back. Either setting takes effect at the next transfer.
        if (pasv) {
            ftp.enterLocalPassiveMode();
        } else {
            ftp.enterLocalActiveMode();
        }
    }

    public void setTimeout(int timeout) {
        // The timeout is taken as milliseconds and governs waits on data connections, not the
        // control connection.
        ftp.setDataTimeout(Duration.ofMillis(timeout));
    }

    public void setBufferSize(int size) {
        ftp.setBufferSize(size);
    }

    public int getReplyCode() {
        return ftp.getReplyCode();
    }

    public int getStatus() {
        // Same value as getReplyCode: the code of the most recent reply.
        return ftp.getReplyCode();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void sendCommand(String command) throws IOException {
        // The reply code returned by the library is discarded here, so callers read it afterwards
        // through getReplyCode.
        ftp.sendCommand(command);
    }
}
