/*
 * Adapts a JSch SFTP channel to the FtpClient interface the engine drives, so uploads and listings
 * can run over SSH. login opens the session and then the sftp channel, and each later file call
 * goes through that channel, with JSch's streams wrapped in buffered ones. failure turns JSch's
 * exceptions into the engine's auth, timeout or general IO exceptions. The engine reads FTP-style
 * reply codes, so login and sendCommand record a code and text and echo the line to the engine's
 * listener as a server would. Passive mode, file type and buffer size have no SFTP meaning and are
 * accepted and ignored.
 */
package unlimited.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import org.apache.commons.net.ftp.FTPReply;

/**
 * The SFTP client, handing the work to JSch. It connects at login. The FTP commands the engine
 * sends raw are answered as an FTP server would: SIZE from the file's attributes, others 502.
 */
class SftpClient implements FtpClient {
    /**
     * Supplies the host, port, timeouts and the listener that receives each echoed line.
     */
    FtpSession engine;
    /**
     * Set by login and kept after disconnect; isOpen checks that it is connected, not just that it
     * is non-null.
     */
    Session session;
    /**
     * The sftp channel opened on session; the file and directory calls go through it, so they work
     * only after a successful login.
     */
    ChannelSftp sftp;
    /**
     * 0 until login or sendCommand records a reply; getReplyCode and getStatus both return it.
     */
    int replyCode = 0;
    String lastResponse = "";
    /**
     * Start position for retrieveStream and retrieveReader, set by setOffset and kept for later
     * downloads until it is changed.
     */
    long offset = 0;
    /**
     * Shared by setDebug and setVerbose; within this class only isVerbose reads it.
     */
    boolean verbose = false;

    SftpClient(FtpSession engine) {
        this.engine = engine;
    }

    /**
     * Chooses the exception type from the message text, case-sensitively: "Auth fail" gives
     * FtpAuthException, "timeout" or "timed out" gives FtpTimeoutException, and anything else
     * gives FtpIOException. String.valueOf turns a null message into "null", so an exception
     * without a message still maps, to FtpIOException.
     */
    IOException failure(Exception e) {
        String message = String.valueOf(e.getMessage());
        if (message.indexOf("Auth fail") != -1) {
            return new FtpAuthException(message);
        }
        if (message.indexOf("timeout") != -1 || message.indexOf("timed out") != -1) {
            return new FtpTimeoutException(message);
        }
        return new FtpIOException(message);
    }

    /**
     * Builds an FTP-style line, so code 213 with text "10" becomes "213 10". The line is stored as
     * lastResponse and shown with CRLF on the listener, the same way sent commands are shown.
     */
    void reply(int code, String text) {
        replyCode = code;
        lastResponse = code + " " + text;
        engine.listener.display(lastResponse + "\r\n");
    }

    public void setDebug(boolean debug) {
        verbose = debug;
    }

    /**
     * True only while the SSH session is connected; the sftp channel can be down while this stays
     * true, which is what isLoggedIn checks.
     */
    public boolean isOpen() {
        return session != null && session.isConnected();
    }

    public String getHost() {
        return engine.server;
    }

    public String getLastResponse() {
        return lastResponse;
    }

    /**
     * Closes the channel before the session it runs on. Each step is skipped while its field is
     * null, so this works before login and after a login that failed half way. The fields keep
     * their objects afterwards.
     */
    public void disconnect() throws IOException {
        if (sftp != null) {
            sftp.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    public void login(String username, String password) throws IOException {
        try {
            // Password, host-key policy and timeout are all set on the session before connect,
            // because that is when they take effect.
            session = new JSch().getSession(username, engine.server, engine.port);
            session.setPassword(password);
            // an applet user has no known_hosts file to check the server's key against
            session.setConfig("StrictHostKeyChecking", "no");
            // Only a positive soTimeout is applied as the read timeout; 0 or less leaves JSch's
            // default.
            if (engine.soTimeout > 0) {
                session.setTimeout(engine.soTimeout);
            }
            // The same connect timeout serves the session and the channel; a negative setting is
            // passed as 0.
            session.connect(Math.max(engine.connectTimeout, 0));
            sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect(Math.max(engine.connectTimeout, 0));
            // Reached only once both session and channel are connected; the reply carries code
            // 230, so the engine sees an FTP-style login success.
            reply(FTPReply.USER_LOGGED_IN, "Logged in to " + engine.server + " as " + username);
        } catch (Exception e) {
            // Tears down whatever part was already opened before rethrowing, so a failed login
            // leaves nothing connected.
            disconnect();
            throw failure(e);
        }
    }

    public void changeDirectory(String directory) throws IOException {
        try {
            sftp.cd(directory);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public BufferedReader retrieveReader(String file) throws IOException {
        // The reader decodes with the platform's default charset.
        return new BufferedReader(new InputStreamReader(retrieveStream(file)));
    }

    public BufferedInputStream retrieveStream(String file) throws IOException {
        // Uses the offset last given to setOffset, so with the default 0 the whole file is read.
        return retrieveStreamAt(file, offset);
    }

    public BufferedInputStream retrieveStreamAt(String file, long offset) throws IOException {
        try {
            // JSch skips the first offset bytes of the remote file; no progress monitor is passed.
            return new BufferedInputStream(sftp.get(file, null, offset));
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public BufferedWriter storeWriter(String file) throws IOException {
        // The writer encodes with the platform's default charset.
        return new BufferedWriter(new OutputStreamWriter(storeStream(file)));
    }

    public BufferedOutputStream storeStream(String file) throws IOException {
        return put(file, ChannelSftp.OVERWRITE);
    }

    public BufferedWriter appendWriter(String file) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(appendStream(file)));
    }

    public BufferedOutputStream appendStream(String file) throws IOException {
        return put(file, ChannelSftp.APPEND);
    }

    BufferedOutputStream put(String file, int mode) throws IOException {
        try {
            // Echoes "put name", with " (append)" in append mode, so the log shows SFTP stores
            // alongside the FTP lines.
            engine.listener.display("put " + file + (mode == ChannelSftp.APPEND ? " (append)" : "") + "\r\n");
            return new BufferedOutputStream(sftp.put(file, mode));
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public BufferedInputStream listStream() throws IOException {
        try {
            // Lists the current remote directory and keeps only each entry's file name; the
            // attributes are dropped.
            Vector entries = sftp.ls(".");
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < entries.size(); i++) {
                // One name per line, each line ending in CRLF.
                names.append(((ChannelSftp.LsEntry) entries.elementAt(i)).getFilename()).append("\r\n");
            }
            // The whole listing is built in memory and encoded with the platform's default charset
            // before it is handed back as a stream.
            return new BufferedInputStream(new ByteArrayInputStream(names.toString().getBytes()));
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public BufferedInputStream list() throws IOException {
        return listStream();
    }

    public BufferedInputStream retrieveFile(String file) throws IOException {
        return retrieveStream(file);
    }

    public void abort() throws IOException {
        disconnect();
    }

    /**
     * Requires the sftp channel to be connected, which is stricter than isOpen.
     */
    public boolean isLoggedIn() {
        return sftp != null && sftp.isConnected();
    }

    public void setUser(String username) throws IOException {
        // The user name is fixed when login opens the session, so it cannot be changed afterwards.
        throw new FtpIOException("The SFTP user is given at login");
    }

    public void rename(String oldName, String newName) throws IOException {
        try {
            sftp.rename(oldName, newName);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void deleteFile(String filename) throws IOException {
        try {
            sftp.rm(filename);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void setOffset(long offset) throws IOException {
        // Only stored here; it takes effect on the next retrieveStream.
        this.offset = offset;
    }

    public boolean makeDirectory() throws IOException {
        return false;
    }

    public boolean removeDirectory() throws IOException {
        return false;
    }

    public void sendNoop() throws IOException {
        try {
            // pwd stands in for NOOP, and any exception it raises is mapped by failure like the
            // other calls.
            sftp.pwd();
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void close() throws IOException {
        disconnect();
    }

    public void setFileType(String type) throws IOException {
        // SFTP always moves bytes as they are
    }

    public void rmdir(String dir) throws IOException {
        try {
            sftp.rmdir(dir);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void mkdir(String dir) throws IOException {
        try {
            sftp.mkdir(dir);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void reinitialize() throws IOException {
        try {
            // Returns to the channel's home directory.
            sftp.cd(sftp.getHome());
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public void enablePassiveMode() throws IOException {
        // SFTP has one channel: no passive mode
    }

    public void setAsciiMode() throws IOException {
        // This ends in setFileType, which does nothing, so ASCII mode changes no bytes.
        setFileType("A");
    }

    public String getSystemType() {
        return "SFTP";
    }

    public void setPassive(boolean pasv) {
        // SFTP has one channel: no passive mode
    }

    public void setTimeout(int timeout) {
        try {
            session.setTimeout(timeout);
        } catch (Exception e) {
            // not connected yet: login takes the session's soTimeout
        }
    }

    public void setBufferSize(int size) {
        // JSch chooses its own packet size
    }

    public int getReplyCode() {
        return replyCode;
    }

    public int getStatus() {
        // Same value as getReplyCode.
        return replyCode;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void sendCommand(String command) throws IOException {
        engine.listener.display(command + "\r\n");
        // Only "SIZE " in that exact case with one space is answered, and substring(5) takes the
        // rest as the path. For a 10-byte file, "SIZE a.txt" yields "213 10".
        if (command.startsWith("SIZE ")) {
            try {
                reply(FTPReply.FILE_STATUS, "" + sftp.stat(command.substring(5)).getSize());
            } catch (Exception e) {
                // A missing file, or any other stat failure, is answered with 550 and the
                // exception's message.
                reply(FTPReply.FILE_UNAVAILABLE, e.getMessage());
            }
        } else {
            // Every other command is answered with 502 and nothing is sent to the server.
            reply(FTPReply.COMMAND_NOT_IMPLEMENTED, command + " is not available over SFTP");
        }
    }
}
