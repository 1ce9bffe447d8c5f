/*
 * Holds the upload settings and one connection, and sends local files over FTP, FTPS, SFTP or an
 * HTTP script. connect records the credentials and starts a thread running open, which shows the
 * busy dialog, runs openClient on a worker thread and finishes the Connection observable with the
 * outcome. setFiles then expands the chosen entries and starts a TransferTask thread. That thread
 * asks what to do about files already on the server, sends each one through send and store, and
 * notifies a Transfer observable as bytes go out.
 */
package unlimited.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.zip.Deflater;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import unlimited.filefilter.ExtensionFilter;
import unlimited.settings.ConnectionState;

/**
 * The upload engine: the settings, one connection to the server, and the transfer of a list of
 * local files over FTP, FTPS, SFTP or HTTP (the web server's serfo script).
 */
public class FtpSession {

    /**
     * Receives dialogs, log lines and events; open, setFiles, text and the transfer all call it
     * without a null check, so it is set before any of them runs.
     */
    protected FtpListener listener;

    /** With encryptKey set, createZip returns without zipping. */
    boolean encryptKey = false;

    // settings

    boolean flattenPaths = true;
    /**
     * 0 plain FTP, 1 HTTP, 2 auto detect (FTP, else HTTP), 3 SFTP, 4 FTPS, as open, openClient,
     * newClient and getUrl read it.
     */
    int connectionMode = 0;
    boolean showServerName = true;
    String serfoLocation = "";
    String tempDirectory = System.getProperty("java.io.tmpdir");
    /**
     * Only compared with 3, by isDisconnectHttp.
     */
    int engineMode = 2;
    boolean formsMode = false;
    String homeDirectory = System.getProperty("user.home");
    String pathSeparator = File.separator;
    String osDescription = "";
    boolean removeAccents = false;
    boolean removeSpaces = false;
    boolean useTempName = false;
    boolean httpResume = true;
    boolean saveToWebServer = false;
    String siteCommand = "";
    String createDirectory = "";
    /**
     * -1 means no limit; setFiles checks it against the expanded file list.
     */
    int maxFiles = -1;
    int soLinger = -1;
    /**
     * A value of 0 or less leaves the HTTP connection's read timeout unset in store.
     */
    int soTimeout = -1;
    int connectTimeout = -1;
    /**
     * Holds lowercase extensions without the dot; isExcluded shows how invertExclude turns it into
     * a list of extensions to keep.
     */
    ExtensionFilter excludes = new ExtensionFilter();
    boolean invertExclude = false;
    /**
     * Counts attempts, not extra tries: with 1, a failed connect or send is not repeated.
     */
    int maxRetries = 1;
    /**
     * The wait between attempts, slept in pause.
     */
    long retryWaitMillis = 3000;
    String server = "";
    int port = FTP.DEFAULT_PORT;
    boolean passiveMode = true;
    String initialRemoteDir = "";

    // what one connection holds

    String user = "";
    String password = "";
    /**
     * Sent once as a SITE command before a TransferTask's files over FTP, whereas siteCommand goes
     * before every file; initialize clears it.
     */
    String site = "";
    /**
     * Maps a local path to its remote name; null makes remoteName use flattenPaths or the base
     * directory instead.
     */
    Hashtable renameMap = null;
    /**
     * Null makes getLocalDirectory fall back to the root that holds the home directory.
     */
    String baseDirectory = null;
    /**
     * Null in HTTP mode and before a connect succeeds; the code that uses it on the FTP path is
     * guarded by httpMode.
     */
    FtpClient client = null;
    /**
     * Set by connect before its thread starts, so isConnected and disconnect see the attempt at
     * once; setFiles writes its failed flag.
     */
    Connection connection = null;
    /** true when the files go to the serfo over HTTP */
    boolean httpMode = false;
    /** true once an FTP server answered: auto detect then stays with FTP */
    boolean ftpAnswered = false;

    public void setEventListener(FtpListener listener) {
        this.listener = listener;
    }

    public void setFlattenPaths(boolean flatten) {
        flattenPaths = flatten;
    }

    public void setConnectionMode(int mode) {
        connectionMode = mode;
    }

    public void setShowServerName(boolean show) {
        showServerName = show;
    }

    public void setSerfoLocation(String location) {
        serfoLocation = location;
    }

    public void setTempDirectory(String dir) {
        tempDirectory = dir;
    }

    public String getTempDirectory() {
        return tempDirectory;
    }

    public void setEngineMode(int mode) {
        engineMode = mode;
    }

    public int getEngineMode() {
        return engineMode;
    }

    public void setFormsMode(boolean forms) {
        formsMode = forms;
    }

    public void setHomeDirectory(String dir) {
        homeDirectory = dir;
    }

    public void setPathSeparator(String separator) {
        pathSeparator = separator;
    }

    public String getPathSeparator() {
        return pathSeparator;
    }

    public void setOsDescription(String description) {
        osDescription = description;
    }

    public void setRemoveAccents(boolean remove) {
        removeAccents = remove;
    }

    public void setRemoveSpaces(boolean remove) {
        removeSpaces = remove;
    }

    public void setUseTempName(boolean temp) {
        useTempName = temp;
    }

    public void setHttpResume(boolean resume) {
        httpResume = resume;
    }

    public void setSaveToWebServer(boolean save) {
        saveToWebServer = save;
    }

    public void setSiteCommand(String command) {
        siteCommand = command;
    }

    public void setSite(String command) {
        site = command;
    }

    public void setCreateDirectory(String dir) {
        createDirectory = dir;
    }

    public void setMaxFiles(int max) {
        maxFiles = max;
    }

    public void setSoLinger(int linger) {
        soLinger = linger;
    }

    public void setSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void addExclude(String extension) {
        extension = extension.trim().toLowerCase();
        // Example: " .JPG" is stored as "jpg".
        excludes.addExtension(extension.startsWith(".") ? extension.substring(1) : extension);
    }

    public void setInvertExclude(boolean invert) {
        invertExclude = invert;
    }

    public void setMaxRetries(int retries) {
        maxRetries = retries;
    }

    public void setRetryWaitMillis(long millis) {
        retryWaitMillis = millis;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPassiveMode(boolean passive) {
        passiveMode = passive;
    }

    public void setInitialRemoteDir(String dir) {
        initialRemoteDir = dir;
    }

    public void setRenameMap(Hashtable map) {
        renameMap = map;
    }

    public boolean isRenameEnabled() {
        return renameMap != null;
    }

    public void setBaseDirectory(String dir) {
        baseDirectory = dir;
    }

    /** Resets what one connection holds; the settings stay. */
    public void initialize() {
        // Only forgets the client and the connection without closing them, so a session that is
        // still open is disconnected first.
        client = null;
        connection = null;
        httpMode = false;
        ftpAnswered = false;
        site = "";
        renameMap = null;
        baseDirectory = null;
    }

    public void setupEngine() {
        // mkdirs also creates missing parents and leaves an existing directory as it is.
        new File(tempDirectory).mkdirs();
    }

    public void shutdown() {
        disconnect();
    }

    public String getHostName() {
        try {
            // Any failure to resolve the local name gives "localhost".
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    public boolean isMacBinaryAvailable() {
        return false;
    }

    public boolean isDisconnectHttp() {
        return engineMode == 3;
    }

    public int getZipOptions() {
        return Deflater.DEFAULT_COMPRESSION;
    }

    /** The file-system root that holds the home directory. */
    public String getRootDirectory() {
        File f = new File(homeDirectory).getAbsoluteFile();
        while (f.getParentFile() != null) {
            f = f.getParentFile();
        }
        return f.getPath();
    }

    public String getLocalDirectory() {
        return baseDirectory != null ? baseDirectory : getRootDirectory();
    }

    /** 0 root, 1 desktop, 2 home, 3 documents */
    public String getDirectoryFor(int which) {
        // Index 2 and any other value give the home directory; Desktop and Documents are joined
        // with pathSeparator, so changing it changes these paths as well.
        switch (which) {
        case 0:
            return getRootDirectory();
        case 1:
            return homeDirectory + pathSeparator + "Desktop";
        case 3:
            return homeDirectory + pathSeparator + "Documents";
        default:
            return homeDirectory;
        }
    }

    // connection

    public boolean isConnected() {
        // A Connection object alone is not enough: its flag turns true only when open finishes
        // successfully.
        return connection != null && connection.isConnected();
    }

    public boolean isReady() {
        // In HTTP mode there is no client, so being connected is enough.
        return isConnected() && (httpMode || client.isLoggedIn());
    }

    public int getSecurityLevel() {
        if (httpMode) {
            // 1 marks an encrypted link: an https script URL, or SFTP and FTPS.
            return serfoLocation.startsWith("https") ? 1 : 0;
        }
        return connectionMode == 3 || connectionMode == 4 ? 1 : 0;
    }

    public String getUrl() {
        if (httpMode) {
            return serfoLocation;
        }
        return (connectionMode == 3 ? "sftp" : connectionMode == 4 ? "ftps" : "ftp") + "://" + server + ":" + port;
    }

    /**
     * Returns at once; the connection is made on its own thread and its observers are told the
     * outcome.
     */
    public Connection connect(String user, String password) {
        // Kept for newClient, which logs in again with them when send retries after a drop.
        this.user = user;
        this.password = password;
        final Connection c = new Connection();
        connection = c;
        // The caller gets the Connection before the attempt ends and learns the outcome by
        // observing it; Connection.addObserver replays an outcome that was already reached.
        new Thread() {
            public void run() {
                open(c);
            }
        }.start();
        return c;
    }

    void open(Connection c) {
        // Shared with the busy dialog: its Cancel sets this flag, which both the wait loop below
        // and the worker read.
        final ConnectionState state = new ConnectionState();
        // Mode 1 starts in HTTP; mode 2 may switch to it inside openClient.
        httpMode = connectionMode == 1;
        listener.showBusyDialog(state, text("MESSAGE.CONNECTING") + (showServerName ? " " + server : "") + "...");
        listener.display("Connecting to " + getUrl() + " from " + osDescription + "\n");
        // A one-element array lets the worker thread hand its exception back to this thread.
        final IOException[] failure = new IOException[1];
        Thread worker = new Thread() {
            public void run() {
                try {
                    openClient();
                    // A cancel during a slow login lets this thread run disconnect first, so a
                    // client made after that is closed here.
                    if (state.isCancelled() && client != null) {
                        disconnectClient();
                    }
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        };
        worker.start();
        try {
            // Cancel in the busy dialog ends the wait at once; closing the client ends the worker
            while (worker.isAlive() && !state.isCancelled()) {
                // Polls every 100 ms, so a cancel is seen within that time even while the connect
                // blocks.
                worker.join(100);
            }
        } catch (InterruptedException e) {
            // An interrupt counts as a Cancel.
            state.cancel();
        }
        listener.hideBusyDialog();
        if (state.isCancelled()) {
            disconnect();
            // A true answer from redirectCancel means the listener has handled the cancel, so no
            // message is shown; redirectError below works the same way.
            if (!listener.redirectCancel()) {
                listener.showMessageDialog(text("DIALOG.ERROR.TITLE"), text("MESSAGE.TRANSFERCANCELLED"));
            }
            // finish comes after disconnect; the connection is not connected at that point, so
            // disconnect sends no TYPE_CLOSE for an attempt that never opened.
            c.finish(false);
        } else if (failure[0] != null) {
            disconnect();
            listener.display(failure[0].toString() + "\n");
            if (!listener.redirectError()) {
                // An FtpAuthException picks the login message, and any other IOException the
                // connect message.
                listener.showMessageDialog(text("DIALOG.ERROR.TITLE"),
                        text(failure[0] instanceof FtpAuthException ? "DIALOG.ERROR.LOGIN" : "DIALOG.ERROR.CONNECT")
                        + ": " + failure[0].getMessage());
            }
            c.finish(false);
        } else {
            // TYPE_OPEN goes out before finish(true), so listeners see the open event before the
            // Connection observers are told.
            listener.handleUFTPEvent(new FtpEvent(this, FtpEvent.TYPE_OPEN));
            c.finish(true);
        }
    }

    /** Connects and logs in (HTTP needs neither), trying up to maxRetries times; auto detect falls back to HTTP. */
    void openClient() throws IOException {
        // Example with maxRetries 3: the first two failures are each followed by pause, and the
        // third is thrown.
        for (int attempt = 1; !httpMode; attempt++) {
            try {
                client = newClient();
                return;
            } catch (FtpAuthException e) {
                // A refused login is thrown at once, with no retry and no HTTP fallback.
                throw e;
            } catch (IOException e) {
                // The fallback is used only while no FTP server has answered; once newClient has
                // made a client, ftpAnswered stays true and later failures are retried or thrown.
                if (connectionMode == 2 && !ftpAnswered) {
                    listener.display("FTP not available (" + e.getMessage() + "), using HTTP\n");
                    httpMode = true;
                    return;
                }
                if (attempt >= maxRetries) {
                    throw e;
                }
                pause();
            }
        }
    }

    FtpClient newClient() throws IOException {
        // If construction throws, ftpAnswered is not set, so auto detect can still fall back to
        // HTTP.
        FtpClient c = connectionMode == 3 ? new SftpClient(this) : new NetFtpClient(this, connectionMode == 4);
        ftpAnswered = true;
        try {
            c.login(user, password);
            c.setPassive(passiveMode);
            // Type "I" is binary, so files are stored byte for byte.
            c.setFileType("I");
            if (!initialRemoteDir.equals("")) {
                c.changeDirectory(initialRemoteDir);
            }
            if (!createDirectory.equals("")) {
                try {
                    c.mkdir(createDirectory);
                } catch (IOException e) {
                    // it may exist already
                }
                // This change of directory is not guarded: if the directory neither existed nor
                // could be made, the connect fails.
                c.changeDirectory(createDirectory);
            }
        } catch (IOException e) {
            // Any failure after the client was made closes it before rethrowing, so a retry starts
            // from a new client.
            c.close();
            throw e;
        }
        return c;
    }

    public void disconnect() {
        // The client is cleared afterwards, so a second disconnect skips it.
        if (client != null) {
            disconnectClient();
            client = null;
        }
        if (connection != null && connection.isConnected()) {
            // finish(false) turns connected off even after an earlier finish, but only the first
            // finish notifies observers, so TYPE_CLOSE is how a session that was open reports its
            // end.
            connection.finish(false);
            listener.handleUFTPEvent(new FtpEvent(this, FtpEvent.TYPE_CLOSE));
        }
    }

    void pause() {
        try {
            // An interrupt cuts the wait short and the retry goes ahead.
            Thread.sleep(retryWaitMillis);
        } catch (InterruptedException e) {
            // go on
        }
    }

    String text(String key) {
        // A missing key shows as the key itself.
        return listener.getProperties().getProperty(key, key);
    }

    // file lists

    /** Expands one file-field entry: a file, a directory (recursively) or "dir/*.ext". */
    public Vector listFiles(String path) {
        Vector out = new Vector();
        File f = new File(path);
        String pattern = null;
        if (!f.exists() && f.getName().startsWith("*.")) {
            pattern = f.getName().substring(2).toLowerCase();
            f = f.getAbsoluteFile().getParentFile();
        }
        if (f.isDirectory()) {
            String[] names = f.list();
            // Sorted by name so the transfer order is stable; File.list returns names in no fixed
            // order.
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                File child = new File(f, names[i]);
                if (child.isDirectory()) {
                    // With a pattern, subfolders are not descended into.
                    if (pattern == null) {
                        // merge drops duplicates and keeps the first position of each path.
                        out = merge(out, listFiles(child.getPath()));
                    }
                } else if ((pattern == null || pattern.equals("*") || names[i].toLowerCase().endsWith("." + pattern))
                        && !isExcluded(names[i])) {
                    out.addElement(child.getPath());
                }
            }
        } else if (f.exists() && !isExcluded(f.getName())) {
            // A plain file is added under the path as given, and only if not excluded; a path that
            // does not exist and is no pattern gives an empty list.
            out.addElement(path);
        }
        return out;
    }

    boolean isExcluded(String name) {
        // invertExclude flips the filter: when off, a listed extension excludes the file; when on,
        // only files with listed extensions pass.
        return excludes.accept(null, name) != invertExclude;
    }

    /** a, then the entries of b that a lacks */
    public Vector merge(Vector a, Vector b) {
        // A shallow copy of a, so neither argument is changed; each entry of b is added at most
        // once.
        Vector out = (Vector) a.clone();
        for (int i = 0; i < b.size(); i++) {
            if (!out.contains(b.elementAt(i))) {
                out.addElement(b.elementAt(i));
            }
        }
        return out;
    }

    public Vector filterFiles(Vector list) {
        Vector out = new Vector();
        for (int i = 0; i < list.size(); i++) {
            // An entry listed twice, or a file listed alone that is also inside a listed folder,
            // is sent only once.
            out = merge(out, listFiles((String) list.elementAt(i)));
        }
        return out;
    }

    /** Filters the list and starts its transfer, or refuses more files than maxFiles. */
    public void setFiles(Vector list) {
        Vector files = filterFiles(list);
        // Example: maxFiles 10 and a folder that expands to 12 files refuse all 12; -1 skips the
        // check.
        if (maxFiles != -1 && files.size() > maxFiles) {
            // The failed flag is set before disconnect marks the connection closed and sends
            // TYPE_CLOSE, so hasFailed then reports the refusal.
            connection.failed = true;
            disconnect();
            listener.showMessageDialog(text("DIALOG.ERROR.TITLE"), text("DIALOG.ERROR.MAXFILES") + " " + maxFiles + ".");
            return;
        }
        // The transfer runs on its own thread, and setFiles returns at once.
        new Thread(new TransferTask(files)).start();
    }

    /** The name a local file gets on the server, relative to the remote directory. */
    String remoteName(String path) {
        String name;
        // The order of choice: a renameMap entry, else the bare file name when flattening, else
        // the path below the local directory with '/' separators.
        if (renameMap != null && renameMap.get(path) != null) {
            name = (String) renameMap.get(path);
        } else if (flattenPaths) {
            name = new File(path).getName();
        } else {
            String base = getLocalDirectory();
            name = (path.startsWith(base) ? path.substring(base.length()) : path).replace(File.separatorChar, '/');
            while (name.startsWith("/")) {
                name = name.substring(1);
            }
        }
        if (removeAccents) {
            // NFD splits an accented letter into a base letter and a combining mark, and dropping
            // \p{M} turns "é" into "e"; the three quote characters are dropped too.
            name = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[\"'`]", "");
        }
        if (removeSpaces) {
            // Only the space character is removed; tabs and other whitespace stay.
            name = name.replaceAll(" ", "");
        }
        return name;
    }

    /** The size of the remote file, or -1 when it is absent (or not asked for in HTTP mode). */
    long remoteSize(String name) throws IOException {
        if (httpMode) {
            // With HTTP resume off, every file counts as new, so the transfer asks no resume or
            // overwrite question.
            if (!httpResume) {
                return -1;
            }
            HttpURLConnection http = (HttpURLConnection) new URL(serfoLocation + "?size=" + URLEncoder.encode(httpPath(name), "UTF-8")).openConnection();
            InputStream in = http.getInputStream();
            String answer = new String(in.readAllBytes()).trim();
            in.close();
            // The script's answer, trimmed, is parsed as the size; a negative answer counts as
            // absent for the transfer.
            return Long.parseLong(answer);
        }
        client.sendCommand("SIZE " + name);
        // 213 is the file-status reply SIZE gives on success; any other code counts as absent.
        if (client.getReplyCode() != FTPReply.FILE_STATUS) {
            return -1;
        }
        // Example: "213 4096" loses its code and space and gives 4096.
        return Long.parseLong(client.getLastResponse().trim().substring(4).trim());
    }

    String httpPath(String name) {
        // Example: initialRemoteDir "up", an empty createDirectory and name "a.txt" give
        // "up//a.txt", collapsed to "up/a.txt"; empty parts only add slashes, which the regex
        // removes.
        return (initialRemoteDir + "/" + createDirectory + "/" + name).replaceAll("/+", "/");
    }

    void makeRemoteDirectories(String name) {
        // Example: "img/small/a.jpg" makes "img", then "img/small", and never the file part. A '/'
        // at index 0 ends the loop at once, and HTTP mode makes nothing.
        for (int i = name.indexOf('/'); i > 0 && !httpMode; i = name.indexOf('/', i + 1)) {
            try {
                client.mkdir(name.substring(0, i));
            } catch (IOException e) {
                // it may exist already
            }
        }
    }

    /** Sends one file from offset, resuming after a dropped connection up to maxRetries times. */
    void send(File file, String name, long offset, Transfer transfer) throws IOException {
        // The bytesDone value before this file; each attempt resets the totals to it plus the
        // offset, so bytes from a dropped attempt are not counted twice.
        long before = transfer.bytesDone;
        for (int attempt = 1;; attempt++) {
            transfer.bytesDone = before + offset;
            transfer.currentFileBytes = offset;
            try {
                store(file, name, offset, transfer);
                return;
            } catch (IOException e) {
                // A cancel is never retried, and neither is the last allowed attempt.
                if (transfer.isCancelled() || attempt >= maxRetries) {
                    throw e;
                }
                listener.display("Transfer dropped (" + e.getMessage() + "), trying again\n");
                pause();
                if (!httpMode) {
                    // Over FTP, the dropped connection is replaced by a fresh login; in HTTP mode,
                    // store opens a new request on every attempt anyway.
                    disconnectClient();
                    client = newClient();
                }
                // The retry resumes from what the server already holds; a missing remote file, or
                // HTTP with resume off (both -1), restarts at 0.
                offset = Math.max(0, remoteSize(name));
            }
        }
    }

    void disconnectClient() {
        try {
            client.disconnect();
        } catch (IOException e) {
            // closed anyway
        }
    }

    void store(File file, String name, long offset, Transfer transfer) throws IOException {
        HttpURLConnection http = null;
        OutputStream out;
        if (httpMode) {
            // The query gives the script the target path, the start offset and the save flag; the
            // request body is the rest of the file.
            http = (HttpURLConnection) new URL(serfoLocation + "?file=" + URLEncoder.encode(httpPath(name), "UTF-8")
                    + "&offset=" + offset + "&save=" + saveToWebServer).openConnection();
            if (connectTimeout > 0) {
                http.setConnectTimeout(connectTimeout);
            }
            if (soTimeout > 0) {
                http.setReadTimeout(soTimeout);
            }
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            // The body length is declared up front as the part after offset, so the request is
            // streamed rather than buffered in memory.
            http.setFixedLengthStreamingMode(file.length() - offset);
            out = http.getOutputStream();
        } else {
            if (!siteCommand.equals("")) {
                // siteCommand goes before every file each time store runs, retries included.
                client.sendCommand("SITE " + siteCommand);
            }
            // A non-zero offset appends to the remote file, which holds exactly offset bytes when
            // resuming.
            out = offset > 0 ? client.appendStream(name) : client.storeStream(name);
        }
        InputStream in = new FileInputStream(file);
        try {
            in.skip(offset);
            byte[] buffer = new byte[32768];
            long lastNotice = 0;
            for (int n; (n = in.read(buffer)) != -1;) {
                // Cancel is checked once per 32 KB buffer; closing the stream and throwing
                // FtpIOException end this file and, through send, the whole transfer.
                if (transfer.isCancelled()) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // cut short anyway
                    }
                    throw new FtpIOException("Transfer cancelled");
                }
                out.write(buffer, 0, n);
                transfer.bytesDone += n;
                transfer.currentFileBytes += n;
                // Observers are told at most about every 200 ms, plus once after the loop, so a
                // fast upload does not cause an update for every buffer.
                if (System.currentTimeMillis() - lastNotice > 200) {
                    lastNotice = System.currentTimeMillis();
                    transfer.changed();
                }
            }
        } finally {
            in.close();
        }
        // Closing the stream completes the upload; only after that does getResponseCode wait for
        // and read the server's answer.
        out.close();
        transfer.changed();
        if (http != null) {
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new FtpIOException("HTTP " + http.getResponseCode() + " from " + serfoLocation);
            }
            // The script's reply text goes to the log.
            listener.display(new String(http.getInputStream().readAllBytes()).trim() + "\n");
        }
    }

    /** The state of one connection attempt, observed by the applet. */
    public class Connection extends Observable {
        boolean connected = false;
        boolean finished = false;
        boolean failed = false;

        public synchronized boolean isConnected() {
            return connected;
        }

        public synchronized boolean hasFailed() {
            return failed;
        }

        /** An observer added after the outcome is told of it at once. */
        public synchronized void addObserver(Observer o) {
            // This check runs under the same lock as finish, so an observer added while the
            // outcome is being set is told exactly once.
            super.addObserver(o);
            if (finished) {
                o.update(this, null);
            }
        }

        synchronized void finish(boolean connected) {
            // Only the first finish notifies observers; later calls still update connected, which
            // is how disconnect marks an open session closed.
            boolean first = !finished;
            this.connected = connected;
            finished = true;
            if (first) {
                setChanged();
                notifyObservers();
            }
        }
    }

    /** The progress of one transfer, observed by the applet and the progress dialog. */
    public static class ProgressInfo extends Observable {
        boolean done = false;
        boolean cancelled = false;
        long totalSize = 0;
        long bytesDone = 0;
        String currentFile = "";
        long currentFileSize = 0;
        long currentFileBytes = 0;
        /**
         * Set when the object is made, so the rate also counts the time spent in dialogs and
         * remote size checks.
         */
        long startTime = System.currentTimeMillis();

        public boolean isDone() {
            return done;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getBytesDone() {
            return bytesDone;
        }

        /** KB/s since the transfer started */
        public double getRate() {
            long millis = System.currentTimeMillis() - startTime;
            // Bytes / 1.024 / ms is KB per second: 2048 bytes in 1000 ms give 2.0 KB/s.
            return millis == 0 ? 0 : bytesDone / 1.024 / millis;
        }

        public String getCurrentFile() {
            return currentFile;
        }

        public long getCurrentFileSize() {
            return currentFileSize;
        }

        public long getCurrentFileBytes() {
            return currentFileBytes;
        }

        void changed() {
            // setChanged comes first because Observable sends nothing unless the object is marked
            // changed.
            setChanged();
            notifyObservers();
        }
    }

    public static class Transfer extends ProgressInfo {
        /**
         * Remote names in the order they were stored; skipped files are left out.
         */
        Vector transferredFiles = new Vector();

        /** the remote names of the files stored */
        public Vector getTransferredFiles() {
            return transferredFiles;
        }
    }

    /** Sends a list of files over the open connection. */
    public class TransferTask implements Runnable {
        Vector files;
        boolean generatedFile = false;
        Transfer transfer = new Transfer();

        public TransferTask(Vector files) {
            this.files = files;
        }

        /** The file is a zip written by the engine: it goes into the remote directory by its own name. */
        public void setGeneratedFile(boolean generated) {
            generatedFile = generated;
        }

        public void run() {
            for (int i = 0; i < files.size(); i++) {
                // Counts every file, including ones skipped later, so a skip adds its length to
                // bytesDone to keep the total bar reachable.
                transfer.totalSize += new File((String) files.elementAt(i)).length();
            }
            listener.showProgressDialog(transfer);
            String error = null;
            try {
                if (!site.equals("") && !httpMode) {
                    client.sendCommand("SITE " + site);
                }
                boolean yesToAll = false;
                for (int i = 0; i < files.size() && !transfer.isCancelled(); i++) {
                    String path = (String) files.elementAt(i);
                    File file = new File(path);
                    String name = generatedFile ? file.getName() : remoteName(path);
                    transfer.currentFile = path;
                    transfer.currentFileSize = file.length();
                    transfer.currentFileBytes = 0;
                    transfer.changed();
                    // Remote folders are made before the size check, so the file's directory
                    // exists when it is stored.
                    makeRemoteDirectories(name);
                    long offset = 0;
                    long remote = remoteSize(name);
                    if (remote >= 0) {
                        // Example: a remote file of 1000 bytes, a local one of 5000 and answer 0
                        // (resume) send from byte 1000; a remote file larger than the local one is
                        // overwritten instead.
                        int answer = listener.showConfirmResume(text("DIALOG.CONFIRM.TITLE"), name + " " + text("DIALOG.CONFIRM.RESUME"));
                        if (answer == 3) {
                            // resume disabled: overwrite (yes, yes to all), skip (no) or cancel
                            answer = yesToAll ? 0 : listener.showConfirmMultiple(text("DIALOG.CONFIRM.TITLE"), name + " " + text("DIALOG.CONFIRM.OVERWRITE"));
                            // yesToAll stays set for the rest of this task, so later existing
                            // files are overwritten without asking.
                            yesToAll = yesToAll || answer == 1;
                            if (answer == 3) {
                                transfer.cancel();
                                break;
                            }
                            // From here answer uses the resume numbering: yes (0) or yes to all
                            // (1) becomes overwrite (1), and no (2) stays skip.
                            answer = answer == 2 ? 2 : 1;
                        }
                        if (answer == 2) {
                            // A skipped file still counts its full size as done, so bytesDone can
                            // still reach totalSize.
                            transfer.bytesDone += file.length();
                            continue;
                        }
                        if (answer == 0 && remote <= file.length()) {
                            offset = remote;
                        }
                    }
                    // A temporary name is used only for a fresh FTP upload; a resume appends to
                    // the real name, and HTTP never renames.
                    String target = useTempName && offset == 0 && !httpMode ? name + ".tmp" : name;
                    send(file, target, offset, transfer);
                    if (!target.equals(name)) {
                        if (remote >= 0) {
                            // The existing remote file is deleted before the rename takes its
                            // name.
                            client.deleteFile(name);
                        }
                        client.rename(target, name);
                    }
                    transfer.transferredFiles.addElement(name);
                }
            } catch (IOException e) {
                // a failed transfer is marked cancelled, so the applet does not report it complete
                error = transfer.isCancelled() ? null : e.getMessage();
                transfer.cancel();
                listener.display(e.toString() + "\n");
            }
            // done is set after the loop and after any error, and one last notification lets the
            // dialog close itself.
            transfer.done = true;
            transfer.changed();
            // An error shows a message unless the listener redirects it; else a cancel goes to
            // redirectCancel; else success goes to redirectSuccess.
            if (error != null) {
                if (!listener.redirectError()) {
                    listener.showMessageDialog(text("DIALOG.ERROR.TITLE"), text("DIALOG.ERROR.TRANSFER") + ": " + error);
                }
            } else if (transfer.isCancelled()) {
                listener.redirectCancel();
            } else {
                listener.redirectSuccess();
            }
        }
    }
}
