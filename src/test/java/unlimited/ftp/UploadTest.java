/*
 * Runs whole uploads end to end. Each test writes an applet page with parameters, opens UUpload in
 * AppletViewer, fills the file field and presses Send. It then checks the files under serverRoot,
 * the status label, the log, the redirects the viewer records and the bodies posted to the local
 * HTTP server. One FTP server and one HTTP server serve the whole class; the FTPS, SFTP and Serfo
 * servers start inside the tests that need them, all rooted at serverRoot.
 */
package unlimited.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import serfo.SerfoServer;
import unlimited.crypto.DigestHasher;
import unlimited.filedialog.DialogsTest;
import viewer.AppletViewer;

/** Each upload job through UUpload as the viewer starts it, against servers on 127.0.0.1. */
public class UploadTest {
	/**
	 * Root of every test server; each test works in its own subfolder, made by
	 * makeRemoteDirectory.
	 */
	static File serverRoot;
	static FtpServer ftp;
	static int ftpPort;
	static HttpServer web;
	/**
	 * URL-decoded request bodies keyed by request path, filled on the HTTP server's handler
	 * thread; Hashtable is synchronized.
	 */
	static Hashtable posts = new Hashtable();
	/**
	 * Set by a test, then read and cleared on the FTP server's threads, hence volatile.
	 */
	static volatile boolean dropNextStore = false;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File remote;
	AppletViewer viewer;

	@BeforeClass
	public static void startServers() throws Exception {
		serverRoot = Files.createTempDirectory("ftproot").toFile();
		ftp = ftpServer(false);
		// Port 0 let the system pick a free port, and the real one is read back from the started
		// listener.
		ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			// Only the last body posted to each path is kept.
			posts.put(exchange.getRequestURI().getPath(), URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8"));
			// A content length of 2 matches the "OK" body written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		web.start();
	}

	@AfterClass
	public static void stopServers() {
		ftp.stop();
		web.stop(0);
	}

	static FtpServer ftpServer(boolean tls) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		if (tls) {
			File keystore = new File(serverRoot, "keystore.p12");
			// keytool refuses an alias that already exists, so any old keystore is removed before
			// a new key pair is generated.
			keystore.delete();
			new ProcessBuilder("keytool", "-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=localhost",
					"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor();
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			ssl.setKeystorePassword("secret");
			listener.setSslConfiguration(ssl.createSslConfiguration());
		}
		factory.addListener("default", listener.createListener());
		factory.getFtplets().put("drop", new DefaultFtplet() {
			public FtpletResult beforeCommand(org.apache.ftpserver.ftplet.FtpSession session, FtpRequest request) {
				// Disconnects on the first STOR after the flag is set and clears the flag only
				// then, so exactly one store is dropped and other commands pass.
				boolean drop = dropNextStore && request.getCommand().equals("STOR");
				dropNextStore = dropNextStore && !drop;
				return drop ? FtpletResult.DISCONNECT : FtpletResult.DEFAULT;
			}
		});
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Passwords are stored and compared as plain text, so "secret" matches as written.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		factory.setUserManager(users.createUserManager());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(serverRoot.getPath());
		// Only "user" may write; "reader" can log in, but its stores are refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		BaseUser reader = new BaseUser();
		reader.setName("reader");
		reader.setPassword("secret");
		reader.setHomeDirectory(serverRoot.getPath());
		factory.getUserManager().save(reader);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	@Before
	public void makeRemoteDirectory() {
		// nanoTime gives each test a new folder name, so files left by other tests never show up
		// in remote.
		remote = new File(serverRoot, "up" + System.nanoTime());
		remote.mkdirs();
	}

	@After
	public void closeViewer() {
		if (viewer != null) {
			viewer.close();
		}
	}

	/** Starts UUpload in the viewer with a page of the default params, then the given name/value pairs. */
	UUpload open(String... params) throws Exception {
		// Defaults come first and a test's own pairs are appended after them, so a test changes a
		// default by giving the same name again. maxRetries 2 with waitRetry 100 keeps retries
		// short.
		List all = new ArrayList(List.of("SERVER", "127.0.0.1", "PORT", "" + ftpPort, "USER", "user", "PASS", "secret",
				"REMOTEDIR", "/" + remote.getName(), "showdialogs", "false", "maxRetries", "2", "waitRetry", "100"));
		all.addAll(List.of(params));
		StringBuffer page = new StringBuffer("<applet code=\"unlimited.ftp.UUpload\" width=\"520\" height=\"140\">\n");
		// Pairs are read two at a time, so params must have an even length.
		for (int i = 0; i < all.size(); i += 2) {
			page.append("<param name=\"" + all.get(i) + "\" value=\"" + all.get(i + 1) + "\">\n");
		}
		File file = tmp.newFile();
		Files.writeString(file.toPath(), page + "</applet>\n");
		viewer = AppletViewer.open(file);
		return (UUpload) viewer.getApplet();
	}

	/** Puts the paths in the file field and presses Send. */
	static void send(final UUpload applet, final String files) {
		// Runs on the AWT event thread, as a real click on Send would.
		EventQueue.invokeLater(() -> {
			applet.fileField.setText(files);
			applet.actionPerformed(new ActionEvent(applet.sendButton, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks first, then sleeps 50 ms, and gives up with a failure after 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}

	static void waitForStatus(UUpload applet, String key) throws Exception {
		String text = applet.getProperties().getProperty(key);
		// The localized text for the key is looked up, and a prefix match is enough, so text added
		// after the message still matches.
		waitFor(() -> applet.statusLabel.getText().startsWith(text));
	}

	File local(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
		return f;
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	@Test
	public void sendStoresTheFilesThenReportsAndRedirects() throws Exception {
		File a = local("a.txt", "first file");
		File b = local("b b.txt", "second file");
		UUpload applet = open("callurlaftertransfer", "http://127.0.0.1/done.html", "appendFilesToURL", "true",
				"posturl", "http://127.0.0.1:" + web.getAddress().getPort() + "/post",
				"sendLogsToURL", "http://127.0.0.1:" + web.getAddress().getPort() + "/logs", "delimiter", ",");
		send(applet, a.getPath() + "," + b.getPath());
		waitFor(() -> viewer.shown.size() == 1);
		assertEquals("first file", read(new File(remote, "a.txt")));
		assertEquals("second file", read(new File(remote, "b b.txt")));
		// The names are joined with commas, and the space in "b b.txt" is encoded as "+".
		assertEquals("showDocument: http://127.0.0.1/done.html?filesTransferred=a.txt,b+b.txt _self", viewer.shown.get(0));
		assertEquals(applet.getProperties().getProperty("MESSAGE.TRANSFERCOMPLETE"), applet.statusLabel.getText());
		// totalSize is 10 bytes of "first file" plus 11 of "second file", which makes 21.
		assertTrue((posts.get("/post") + "").startsWith("f=" + a.getPath() + "," + b.getPath() + ",&baseDir=/&totalSize=21"));
		assertTrue((posts.get("/logs") + "").indexOf("STOR b b.txt") != -1);
		assertTrue(applet.browseButton.isEnabled());
		// "/t/a" is not a base of "/t/ab/y.txt", so the shared path is cut at whole names, giving
		// "/t".
		assertEquals("/t", applet.commonBasePath(new Vector(List.of("/t/a/x.txt", "/t/ab/y.txt"))));
	}

	@Test
	public void aRefusedStoreIsAnErrorAndPostsNothing() throws Exception {
		File a = local("a.txt", "x");
		// "reader" can log in but cannot store, so the transfer fails after connecting.
		UUpload applet = open("USER", "reader", "transfererrorurl", "http://127.0.0.1/error.html",
				"posturl", "http://127.0.0.1:" + web.getAddress().getPort() + "/refused");
		send(applet, a.getPath());
		waitFor(() -> viewer.shown.size() == 1);
		assertEquals("showDocument: http://127.0.0.1/error.html _self", viewer.shown.get(0));
		// Nothing is posted when the transfer fails.
		assertNull(posts.get("/refused"));
		assertEquals(applet.getProperties().getProperty("MESSAGE.TRANSFERCANCELLED"), applet.statusLabel.getText());
	}

	@Test
	public void existingFilesAreResumedOrOverwrittenAsConfigured() throws Exception {
		File a = local("a.txt", "0123456789");
		// The remote copy holds the first 5 of the 10 bytes.
		Files.writeString(new File(remote, "a.txt").toPath(), "01234");
		UUpload applet = open("enableResume", "auto");
		send(applet, a.getPath());
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		assertEquals("0123456789", read(new File(remote, "a.txt")));
		// With resume set to auto, only the missing 5 bytes are sent, appended with APPE.
		assertTrue(applet.getLog().indexOf("APPE a.txt") != -1);
		viewer.close();

		Files.writeString(new File(remote, "a.txt").toPath(), "old content, longer than the new");
		applet = open("enableResume", "false", "confirmOverwrite", "false", "useTempName", "true");
		send(applet, a.getPath());
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		assertEquals("0123456789", read(new File(remote, "a.txt")));
		// Only a.txt is left, so no file under another name remains after the upload.
		assertEquals(1, remote.list().length);
	}

	@Test
	public void aDroppedTransferIsTriedAgain() throws Exception {
		File a = local("a.txt", "sent twice");
		UUpload applet = open();
		// The server drops the connection on this test's first STOR, and with maxRetries 2 the job
		// tries again.
		dropNextStore = true;
		send(applet, a.getPath());
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		assertEquals("sent twice", read(new File(remote, "a.txt")));
		// split returns one piece more than there are matches, so this counts two STOR lines.
		assertEquals(2, applet.getLog().split("STOR a.txt").length - 1);
	}

	@Test
	public void theOverwriteQuestionIsObeyed() throws Exception {
		String paths = "";
		for (String name : new String[] { "a.txt", "b.txt", "c.txt" }) {
			paths += local(name, "new").getPath() + ";";
			Files.writeString(new File(remote, name).toPath(), "old");
		}
		UUpload applet = open("enableResume", "false");
		send(applet, paths);
		// All three files exist remotely: "No" skips a.txt, and "Yes to all" answers for b.txt and
		// c.txt.
		DialogsTest.press("No", null);
		DialogsTest.press("Yes to all", null);
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		assertEquals("old", read(new File(remote, "a.txt")));
		assertEquals("new", read(new File(remote, "c.txt")));
		send(applet, paths);
		// Cancel at the first question stops the whole job, and a.txt keeps its old content.
		DialogsTest.press("Cancel", null);
		waitForStatus(applet, "MESSAGE.TRANSFERCANCELLED");
		assertEquals("old", read(new File(remote, "a.txt")));
	}

	@Test
	public void aMissingPasswordIsAskedFor() throws Exception {
		File a = local("a.txt", "x");
		UUpload applet = open("PASS", "");
		send(applet, a.getPath());
		// The prompt is answered with an empty password, the second OK closes the dialog that
		// follows, and no connection is made.
		DialogsTest.press("OK", "");
		DialogsTest.press("OK", null);
		assertNull(applet.connection);
		send(applet, a.getPath());
		// Typing the right password at the prompt lets this attempt go through.
		DialogsTest.press("OK", "secret");
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		assertEquals("x", read(new File(remote, "a.txt")));
	}

	@Test
	public void cancelWhileConnectingStopsTheAttempt() throws Exception {
		// With a backlog of 1 and no accept call, the connection is taken but no greeting ever
		// comes, so the client stays in the connecting step until it is cancelled.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			UUpload applet = open("PORT", "" + silent.getLocalPort(), "showdialogs", "true",
					"transfercancelurl", "http://127.0.0.1/cancel.html");
			send(applet, local("a.txt", "x").getPath());
			// With showdialogs true the busy dialog appears; its Cancel ends the attempt and sends
			// the viewer to the cancel page.
			DialogsTest.press("Cancel", null);
			waitFor(() -> viewer.shown.size() == 1);
			assertEquals("showDocument: http://127.0.0.1/cancel.html _self", viewer.shown.get(0));
		} finally {
			silent.close();
		}
	}

	@Test
	public void aRefusedLoginGoesToTheErrorPageOrShowsTheError() throws Exception {
		File a = local("a.txt", "x");
		UUpload applet = open("PASS", "wrong", "transfererrorurl", "http://127.0.0.1/error.html");
		send(applet, a.getPath());
		waitFor(() -> viewer.shown.size() == 1);
		assertEquals("showDocument: http://127.0.0.1/error.html _self", viewer.shown.get(0));
		viewer.close();

		applet = open("PASS", "wrong");
		send(applet, a.getPath());
		// Without an error page the failure appears as the login error in the status label, and
		// nothing is stored.
		waitForStatus(applet, "DIALOG.ERROR.LOGIN");
		assertEquals(0, remote.list().length);
	}

	@Test
	public void moreFilesThanMaxfilesAreRefusedAndSendIsEnabledAgain() throws Exception {
		File a = local("a.txt", "a");
		File b = local("b.txt", "b");
		UUpload applet = open("maxfiles", "1");
		// Two files against maxfiles 1 are refused before any connection, and Send is enabled
		// again.
		send(applet, a.getPath() + ";" + b.getPath());
		waitForStatus(applet, "MESSAGE.ERROR");
		assertTrue(applet.sendButton.isEnabled());
		assertFalse(applet.engine.isConnected());
		assertEquals(0, remote.list().length);
	}

	@Test
	public void cancelInTheTransferStopsIt() throws Exception {
		File big = local("big.bin", "");
		RandomAccessFile sparse = new RandomAccessFile(big, "rw");
		// The length is set to 1L << 30 bytes, 1 GiB, so the upload runs long enough to be
		// cancelled in the middle.
		sparse.setLength(1L << 30);
		sparse.close();
		UUpload applet = open("transfercancelurl", "http://127.0.0.1/cancel.html");
		send(applet, big.getPath());
		// Waits until some bytes have gone so that the cancel lands during the transfer.
		waitFor(() -> applet.currentTransfer != null && applet.currentTransfer.getBytesDone() > 0);
		applet.currentTransfer.cancel();
		waitForStatus(applet, "MESSAGE.TRANSFERCANCELLED");
		waitFor(() -> viewer.shown.size() == 1);
		assertEquals("showDocument: http://127.0.0.1/cancel.html _self", viewer.shown.get(0));
		// The partial remote file is shorter than the local one, and it is deleted so it does not
		// stay in serverRoot.
		assertTrue(new File(remote, "big.bin").length() < big.length());
		new File(remote, "big.bin").delete();
	}

	@Test
	public void autozipSendsOneZipOfTheFilesAndFolders() throws Exception {
		File a = local("a.txt", "file a");
		local("dir/c.txt", "file c");
		local("dir/sub/d.txt", "file d");
		// zipPathInfo keeps each file's path in the zip, and the folder "dir" is expanded into its
		// two files.
		UUpload applet = open("AUTOZIP", "true", "ZIPFILENAME", "batch.zip", "zipPathInfo", "true");
		send(applet, a.getPath() + ";" + new File(tmp.getRoot(), "dir").getPath());
		waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
		ZipFile zip = new ZipFile(new File(remote, "batch.zip"));
		// Entries carry the local absolute path without its leading "/"; substring(1) expects the
		// temporary path to start with "/".
		String prefix = tmp.getRoot().getPath().substring(1) + "/";
		// Three entries: a.txt, dir/c.txt and dir/sub/d.txt.
		assertEquals(3, zip.size());
		assertEquals("file d", new String(zip.getInputStream(zip.getEntry(prefix + "dir/sub/d.txt")).readAllBytes()));
		assertTrue(zip.getEntry(prefix + "a.txt") != null);
		zip.close();
		// The zip built in the engine's temp folder is gone after the upload.
		assertFalse(new File(applet.engine.getTempDirectory(), "batch.zip").exists());
		send(applet, local("single.zip", "not zipped again").getPath());
		// single.zip is uploaded as it is rather than zipped again, so its 16 bytes arrive
		// unchanged.
		waitFor(() -> new File(remote, "single.zip").length() == 16);
		assertEquals("not zipped again", read(new File(remote, "single.zip")));
	}

	@Test
	public void withoutAValidKeyTheAppletRunsUnregistered() throws Exception {
		File a = local("a.txt", "x");
		// None of these keys is valid, and each must leave the applet unregistered.
		String[] keys = { "", "TOOSHORT", "F8AAAAAAAAAAAAAAAA10BBBBBBBBBBBBBBBB60" };
		for (int i = 0; i < keys.length; i++) {
			UUpload applet = open("KEY", keys[i], "autoupload", "true", "fileset", a.getPath());
			// autoupload with fileset gives upload() a file to send, yet without a license it must
			// not connect.
			applet.upload();
			assertFalse(applet.licensed);
			// The unregistered notice is shown in the applet's third component.
			assertEquals(applet.unregisteredNotice, ((Label) applet.getComponent(2)).getText());
			assertNull(applet.connection);
			viewer.close();
		}
		// The viewer was already closed in the loop, so closeViewer skips it.
		viewer = null;
		DigestHasher md5 = new DigestHasher();
		md5.update("abc".getBytes(), 0, 3);
		// The hasher is checked against the well-known MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestHasher.toHex(md5.digest()));
		assertEquals(0, remote.list().length);
	}

	@Test
	public void ftpsUploadsOverTls() throws Exception {
		FtpServer tls = ftpServer(true);
		try {
			File a = local("a.txt", "secret content");
			// useSerfo selects the protocol, here FTPS, on the TLS server's own port.
			UUpload applet = open("useSerfo", "FTPS", "PORT", "" + ((DefaultFtpServer) tls).getListener("default").getPort());
			send(applet, a.getPath());
			waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
			assertEquals("secret content", read(new File(remote, "a.txt")));
			// The log shows the AUTH TLS command, and the engine reports security level 1.
			assertTrue(applet.getLog().indexOf("AUTH TLS") != -1);
			assertEquals(1, applet.engine.getSecurityLevel());
		} finally {
			tls.stop();
		}
	}

	@Test
	public void sftpUploads() throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// The host key is generated into a file in the test's temporary folder.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.newFile("host.ser").toPath()));
		sshd.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "secret".equals(password));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// The SFTP root is serverRoot, so the REMOTEDIR the page gives points at remote.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(serverRoot.toPath()));
		sshd.start();
		try {
			File a = local("a.txt", "over ssh");
			UUpload applet = open("useSerfo", "SFTP", "PORT", "" + sshd.getPort());
			send(applet, a.getPath());
			waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
			assertEquals("over ssh", read(new File(remote, "a.txt")));
		} finally {
			sshd.stop();
		}
	}

	@Test
	public void httpPostsToTheSerfoAndResumes() throws Exception {
		// Port 0 picks a free port, and the Serfo server stores into serverRoot.
		SerfoServer serfo = SerfoServer.start(0, serverRoot);
		try {
			File a = local("a.txt", "0123456789");
			// 4 of the 10 bytes exist remotely, so resume must send the rest over HTTP.
			Files.writeString(new File(remote, "a.txt").toPath(), "0123");
			UUpload applet = open("useSerfo", "HTTP", "SerfoLocation", serfo.getUrl(), "enableResume", "auto");
			send(applet, a.getPath());
			waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
			assertEquals("0123456789", read(new File(remote, "a.txt")));
			// The log must hold "OK 10", where 10 is the file's full length.
			assertTrue(applet.getLog().indexOf("OK 10") != -1);
		} finally {
			serfo.stop();
		}
	}

	@Test
	public void autoDetectFallsBackToHttpOnlyWhenNoFtpServerListens() throws Exception {
		SerfoServer serfo = SerfoServer.start(0, serverRoot);
		try {
			File a = local("a.txt", "by http");
			// No FTP server listens on port 1, so auto detection falls back to the HTTP upload.
			UUpload applet = open("useSerfo", "auto", "SerfoLocation", serfo.getUrl(), "PORT", "1");
			send(applet, a.getPath());
			waitForStatus(applet, "MESSAGE.TRANSFERCOMPLETE");
			assertEquals("by http", read(new File(remote, "a.txt")));
			viewer.close();

			// Here the FTP server answers, so there is no fallback. The missing remote folder
			// gives a connect error, and no HTTP upload creates the folder.
			applet = open("useSerfo", "auto", "SerfoLocation", serfo.getUrl(), "REMOTEDIR", "/nothere");
			send(applet, a.getPath());
			waitForStatus(applet, "DIALOG.ERROR.CONNECT");
			assertFalse(new File(serverRoot, "nothere").exists());
		} finally {
			serfo.stop();
		}
	}
}
