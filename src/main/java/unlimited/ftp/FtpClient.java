/*
 * Declares the operations an FTP client offers: connection state and login, directory navigation,
 * file transfers handed back as buffered readers, writers and streams, deletes and renames, raw
 * commands and session settings. Most operations declare IOException; plain getters and setters
 * such as getSystemType, setPassive and setTimeout do not, so they cannot throw it as a checked
 * exception.
 */
package unlimited.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The interface implemented by the FTP client classes.
 */
public interface FtpClient {

    public abstract void setDebug(boolean debug);

    public abstract boolean isOpen();

    public abstract String getHost();

    public abstract String getLastResponse();

    // connection management
    public abstract void disconnect() throws IOException;

    public abstract void login(String username, String password)
            throws IOException;

    public abstract void changeDirectory(String directory) throws IOException;

    // input commands
    public abstract BufferedReader retrieveReader(String file)
            throws IOException;

    /**
     * Byte-stream download of the named file; retrieveReader is the character-reading variant.
     */
    public abstract BufferedInputStream retrieveStream(String file)
            throws IOException;

    /**
     * Like retrieveStream, but also takes a long offset into the file, so a transfer can begin
     * partway through.
     */
    public abstract BufferedInputStream retrieveStreamAt(String file, long offset)
            throws IOException;

    // output commands
    public abstract BufferedWriter storeWriter(String file) throws IOException;

    /**
     * Byte-based counterpart of storeWriter; appendStream and appendWriter pair the same way.
     */
    public abstract BufferedOutputStream storeStream(String file)
            throws IOException;

    // appending commands
    public abstract BufferedWriter appendWriter(String file) throws IOException;

    public abstract BufferedOutputStream appendStream(String file)
            throws IOException;

    // list command
    public abstract BufferedInputStream listStream() throws IOException;

    public abstract BufferedInputStream list() throws IOException;

    public abstract BufferedInputStream retrieveFile(String file)
            throws IOException;

    // abort command
    public abstract void abort() throws IOException;

    public abstract boolean isLoggedIn();

    public abstract void setUser(String username) throws IOException;

    public abstract void rename(String oldName, String newName)
            throws IOException;

    public abstract void deleteFile(String filename) throws IOException;

    // File offset commands
    public abstract void setOffset(long offset) throws IOException;

    // Directory commands
    public abstract boolean makeDirectory() throws IOException;

    /**
     * Takes no directory name and returns a boolean, unlike rmdir and mkdir, which take a name and
     * return nothing.
     */
    public abstract boolean removeDirectory() throws IOException;

    public abstract void sendNoop() throws IOException;

    public abstract void close() throws IOException;

    // Extended FTP commands
    // file transfer commands
    public abstract void setFileType(String type) throws IOException;

    // directory commands
    public abstract void rmdir(String dir) throws IOException;

    /**
     * Takes the directory name directly and returns nothing, so a failure can surface only as an
     * IOException.
     */
    public abstract void mkdir(String dir) throws IOException;

    public abstract void reinitialize() throws IOException;

    public abstract void enablePassiveMode() throws IOException;

    public abstract void setAsciiMode() throws IOException;

    public abstract String getSystemType();

    /**
     * Unlike enablePassiveMode, declares no IOException, so it cannot throw one as a checked
     * exception.
     */
    public abstract void setPassive(boolean pasv);

    public abstract void setTimeout(int timeout);

    public abstract void setBufferSize(int size);

    public abstract int getReplyCode();

    public abstract int getStatus();

    public abstract void setVerbose(boolean verbose);

    public abstract boolean isVerbose();

    public abstract void sendCommand(java.lang.String command)
            throws java.io.IOException;

}
