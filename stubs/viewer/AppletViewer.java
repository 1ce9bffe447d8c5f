/*
 * Runs the applet of a page's first applet tag in an AWT Frame, acting as its stub and context: it
 * strips HTML comments, parses the tag's attributes and params by regex, instantiates the code
 * class, calls init and start, then shows the frame.
 */
package viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web browser that hosts an applet: reads the first applet tag of a page and its
 * params, runs the applet in a Frame and plays the AppletStub and AppletContext.
 */
@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {

	/** a tag's attributes, stepping over a '>' inside a quoted value as a browser does */
	private static final String TAG_BODY = "((?:[^>\"']|\"[^\"]*\"|'[^']*')*)";
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	/** every "showDocument: url target" asked for, in order */
	public Vector shown = new Vector();

	private Hashtable params = new Hashtable();
	private URL documentBase;
	private URL codeBase;
	private Applet applet;
	private Frame frame;
	private Label status = new Label();
	private boolean active;
	private boolean exitOnClose;

	public static void main(String[] args) throws Exception {
		open(new File(args.length > 0 ? args[0] : "stubs/example.html")).exitOnClose = true;
	}

	public static AppletViewer open(File page) throws Exception {
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)
			.replaceAll("(?s)<!--.*?-->", "");
		Matcher tag = Pattern.compile("(?is)<applet\\b" + TAG_BODY + ">(.*?)(</applet>|$)").matcher(html);
		if (!tag.find()) {
			throw new IllegalArgumentException("no <applet> tag in " + page);
		}
		Hashtable attrs = attributes(tag.group(1));
		AppletViewer viewer = new AppletViewer();
		Matcher param = Pattern.compile("(?i)<param\\b" + TAG_BODY + ">").matcher(tag.group(2));
		while (param.find()) {
			Hashtable p = attributes(param.group(1));
			if (p.get("name") != null) {
				viewer.params.put(((String) p.get("name")).toLowerCase(), p.get("value") == null ? "" : p.get("value"));
			}
		}
		File file = page.getAbsoluteFile();
		viewer.documentBase = file.toURI().toURL();
		viewer.codeBase = file.getParentFile().toURI().toURL();
		String code = ((String) attrs.get("code")).replaceAll("\\.class$", "").replace('/', '.');
		viewer.applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		viewer.applet.setStub(viewer);
		viewer.applet.setPreferredSize(new Dimension(Integer.parseInt((String) attrs.get("width")),
			Integer.parseInt((String) attrs.get("height"))));
		viewer.frame = new Frame(page.getName());
		viewer.frame.add(viewer.applet, BorderLayout.CENTER);
		viewer.frame.add(viewer.status, BorderLayout.SOUTH);
		viewer.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				viewer.close();
				if (viewer.exitOnClose) {
					System.exit(0);
				}
			}
		});
		viewer.applet.init();
		viewer.active = true;
		viewer.applet.start();
		viewer.frame.pack();
		viewer.frame.setVisible(true);
		return viewer;
	}

	private static Hashtable attributes(String text) {
		Hashtable attrs = new Hashtable();
		Matcher m = ATTR.matcher(text);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			attrs.put(m.group(1).toLowerCase(), value);
		}
		return attrs;
	}

	public Applet getApplet() {
		return applet;
	}

	public Frame getFrame() {
		return frame;
	}

	/** stops and destroys the applet and closes its window */
	public void close() {
		active = false;
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String) params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		// Always null here, whereas a browser's context returns an audio clip for the URL.
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		String text = "showDocument: " + url + " " + target;
		System.out.println(text);
		shown.addElement(text);
	}

	public void showStatus(String text) {
		status.setText(text);
	}

	public void setStream(String key, InputStream stream) {
	}

	/**
	 * Always null because setStream drops streams, whereas a browser's context returns the stream
	 * set for the key.
	 */
	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
