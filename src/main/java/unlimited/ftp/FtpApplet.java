package unlimited.ftp;

import com.ms.util.SystemVersionManager;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import unlimited.crypto.DigestHasher;
import unlimited.crypto.KeyDecoder;
import unlimited.filedialog.BannerLink;
import unlimited.filedialog.ImagePanel;
import unlimited.settings.ConnectionState;
import unlimited.ftp.FtpSession.ProgressInfo;

abstract public class FtpApplet
		extends Applet implements FtpListener, Observer
{

	String server;

	String user;

	String password;

	int port;

	String remoteDir;

	String localDir;

	/** contains serfo filename and location */
	String serfoLocation = "";

	/** Connection mode: 0 FTP, 1 HTTP, 2 auto detect, 3 SFTP, 4 FTPS */
	int connectionMode = 0;

	/** Secure connection status icon */
	ImagePanel secureBadge = null;

	boolean passive;

	/** String representation of the IP address */
	String hostAddress = "";

	/** String representation of the domain */
	String domain = "";

	String unusedCopy = "";

	String unusedBuffer = "";

	/** True enables debug output */
	boolean debug = false;

	/** Holds the URL to post the logs to */
	String logUrl = "";

	/** Whether to show the server name */
	boolean showServerName = true;

	Hashtable unusedTable = new Hashtable();

	/** holds all the language text strings for the current locale */
	Properties messages = new Properties();

	/** earliest Microsoft VM build increment that does not get the error page */
	int minVmBuild = 3193;

	/** Enable the proxy auto detection feature */
	boolean autoDetectProxyEnabled = false;

	/** Enable the SOCKS proxy feature */
	boolean socksProxyEnabled = false;

	/** Enable the FTP proxy feature */
	boolean ftpProxyEnabled = false;

	/** SOCKS proxy server host name or IP */
	String socksHost = null;

	/** SOCKS proxy server port */
	String socksPort = null;

	/** FTP proxy server host name or IP */
	String ftpHost = null;

	/** FTP proxy server port */
	String ftpPort = null;

	/** Display a super total size and progress bar  */
	boolean showTotalProgress = false;

	/** Number of times to try the FTP connection and the transfer */
	int maxRetries = 5;

	/** Number of milliseconds to wait after a dropped connection before trying the transfer again */
	long retryWaitMillis = 5 * 1000;

	/** holds the entries of the ads file */
	Vector adList = new Vector();

	/** When true, images are loaded from the codebase instead of the jar */
	private boolean ready;

	/**
	 * Loads the advertisement list from the ads file
	 */
	public void loadAds()
	{
		try
		{
			if (!isSunJvm() && !isAppleJvm())
			{

			}

			URLConnection conn = new URL("http://www.vendor.example/ads/ads.txt").openConnection();

			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String str = "";

			String tempLine = "";
			// Blank lines and lines starting with '#' are skipped. Entries are appended to adList,
			// so calling this again adds duplicates. A read error keeps the entries read so far.
			while ((tempLine = rd.readLine()) != null)
			{
				tempLine = tempLine.trim();

				//Ignore comments
				if (tempLine.startsWith("#"))
				{

				}
				else if (tempLine.equals(""))
				{

				}
				else
				{
					adList.addElement(tempLine);
				}
			}
			rd.close();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults banner
	 *
	 * @return default advert banner
	 */
	public BannerLink getDefaultBanner()
	{
		String defaultImage = "http://www.vendor.example/images/bannertrans.gif";
		String defaultLink = "http://www.vendor.example/upload_zend/track.php?_n=19";

		return new BannerLink(this, defaultImage, defaultLink);
	}

	/**
	 * Gets a random advertisement from the loaded ads
	 *
	 * @return the specified advertisement
	 */
	public BannerLink getRandomAd()
	{

		try
		{
			if (!isSunJvm() && !isAppleJvm())
			{

			}

			int randomSelection = 0;
			String selectedAd = "";

			// Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is an index
			// from 0 to size - 1. An empty ad list divides by zero here and falls through to the
			// default banner.
			randomSelection = ((new Random(System.currentTimeMillis()).nextInt() & Integer.MAX_VALUE) % adList.size());
			selectedAd = adList.elementAt(randomSelection).toString();

			// each entry is "image|link"
			StringTokenizer st = new StringTokenizer(selectedAd, "|");

			String image = st.nextToken();
			String link = st.nextToken();

			return new BannerLink(this, image, link);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return getDefaultBanner();
		}
	}

	/**
	 * Modifies each character in the string by
	 * shifting the character based on the ascii value
	 * of the corresponding character in the key string
	 *
	 * @param msg The string who's characters will be
	 * modified
	 * @param key Characters in this string will be used
	 * to modify the characters in the source string
	 * @return A new string created from the modified
	 * characters
	 */
	public static String shiftChars(String msg, String key)
	{

		// An empty key returns the message unchanged. Without this the modulo by kb.length below
		// would divide by zero.
		if (key.equals(""))
		{
			return msg;
		}

		char kb[] = key.toCharArray();
		char mb[] = msg.toCharArray();

		//temp char
		int c;

		for (int x = 0; x < mb.length; x++)
		{
			// The key repeats over the message by index modulo key length. A three-character key
			// uses key[0] again at message position 3.
			c = mb[x] + kb[x % kb.length];

			// The loop runs until the value lands in 33..126 and is neither 34 (") nor 39 ('), so
			// every output character is printable, non-space and quote-free. Values above 126 drop
			// by 94. Values of 32 or less wrap to 126 - |32 - c|. A quote gets the key character
			// added again. Example: 'A' (65) shifted by key 'A' (65) gives 130, then 130 - 94 = 36
			// ('$').
			while ( ((c <= 32) || (c > 126)) || (c == 34) || (c == 39))
			{
				//if too small
				if (c <= 32)
				{
					c = 126 - Math.abs(32 - c);
				}
				//if too big
				else if (c > 126)
				{
					c = c - 94;
				}
				//if charachter is a double quote or single quote
				else
				{
					c = c + kb[x % kb.length];
				}
			}
			mb[x] = (char) c;
		}
		return new String(mb);
	}

	public void destroy()
	{
		System.gc();
		super.destroy();
	}

	/**
	 * Modifies each character in the string by
	 * shifting the character based on the ascii value
	 * of the corresponding character in the key string
	 *
	 * @param msg The string who's characters will be
	 * modified
	 * @param key Characters in this string will be used
	 * to modify the characters in the source string
	 * @return A new string created from the modified
	 * characters
	 */
	public static String unshiftChars(String msg, String key)
	{

		// An empty key returns the message unchanged, since kb.length is used as a divisor below.
		if (key.equals(""))
		{
			return msg;
		}

		char kb[] = key.toCharArray();
		char mb[] = msg.toCharArray();

		//temp char
		int c;

		for (int x = 0; x < mb.length; x++)
		{
			c = mb[x] - kb[x % kb.length];

			// Same range rule as shiftChars, but a quote now subtracts the key character again.
			// Example: '$' (36) unshifted by key 'A' (65) gives -29, and 126 - |32 - (-29)| = 65
			// ('A').
			while ( ((c <= 32) || (c > 126)) || (c == 34) || (c == 39))
			{
				//if too small
				if (c <= 32)
				{
					c = 126 - Math.abs(32 - c);
				}
				//if too big
				else if (c > 126)
				{
					c = c - 94;
				}
				//if charachter is a double quote or single quote
				else
				{
					c = c - kb[x % kb.length];
				}
			}
			mb[x] = (char) c;
		}
		return new String(mb);
	}

	/**
	 * Configures the serfo for use with this Unlimited FTP download.
	 */
	public void configureSerfo()
	{
		//get serfo file name and location
		serfoLocation = getParameterOrDefault("SerfoLocation", "");

		//if no location is specified
		if (serfoLocation.equals(""))
		{

		}
		else
		{
			//if no full path has been specified for the serfo, then it must be a relative path
			if (!serfoLocation.startsWith("http") && !serfoLocation.startsWith("https"))
			{
				URL codeBaseURL = getCodeBase();

				int defaultPort = codeBaseURL.getPort();
				if (defaultPort != -1)
				{
					serfoLocation = codeBaseURL.getProtocol() + "://" + codeBaseURL.getHost() +
							":" + defaultPort + serfoLocation;
				}
				else
				{
					serfoLocation = codeBaseURL.getProtocol() + "://" + codeBaseURL.getHost() +
							serfoLocation;
				}

			}
		}

		//get connection mode
		String connectionModeType = getParameterOrDefault("useSerfo", "false");

		// "true" and "HTTP" both select HTTP, and "false" and "FTP" both select FTP. An
		// unrecognized value leaves connectionMode as it was.
		if (connectionModeType.equalsIgnoreCase("true") || connectionModeType.equalsIgnoreCase("HTTP"))
		{
			connectionMode = 1; //HTTP
		}
		else if (connectionModeType.equalsIgnoreCase("false") || connectionModeType.equalsIgnoreCase("FTP"))
		{
			connectionMode = 0; //FTP
		}
		else if (connectionModeType.equalsIgnoreCase("SFTP"))
		{
			connectionMode = 3; //SFTP
		}
		else if (connectionModeType.equalsIgnoreCase("FTPS"))
		{
			connectionMode = 4; //FTPS
		}
		else if (connectionModeType.equalsIgnoreCase("auto"))
		{
			connectionMode = 2; //Auto detect
		}

		secureBadge = new ImagePanel(loadImage("/images/nonsecure.gif"));
	}

	/**
	 * Configures the Applet to use one of the available proxy servers.
	 */
	public void configureProxy()
	{
		if (getParameterOrDefault("autodetectproxy", "false").equals("true"))
		{
			autoDetectProxyEnabled = true;
		}
		else
		{
			autoDetectProxyEnabled = false;
		}

		// Auto-detection, when enabled, replaces the socksproxy and ftpproxy parameters entirely.
		// Otherwise SOCKS takes precedence over the FTP proxy.
		if (autoDetectProxyEnabled)
		{
			autoDetectProxy();
		}

		else
		{
			if (getParameterOrDefault("socksproxy", "false").equals("true"))
			{
				socksProxyEnabled = true;
			}
			else
			{
				socksProxyEnabled = false;
			}

			if (getParameterOrDefault("ftpproxy", "false").equals("true"))
			{
				ftpProxyEnabled = true;
			}
			else
			{
				ftpProxyEnabled = false;
			}

			if (socksProxyEnabled)
			{

				socksHost = getParameterOrDefault("socksProxyHost", null);
				socksPort = getParameterOrDefault("socksProxyPort", null);

				if ( (socksHost != null) && (socksPort != null))
				{
					// socksProxyHost and socksProxyPort are JVM-wide system properties, so every
					// socket the JVM opens afterwards goes through this SOCKS server. The FTP
					// proxy, by contrast, is only stored in fields.
					System.getProperties().put("socksProxyHost", socksHost);
					System.getProperties().put("socksProxyPort", socksPort);
					System.getProperties().put("proxySet", "true");

					System.out.println("Using SOCKS4 proxy");
					System.out.println("socksProxyHost: " + socksHost);
					System.out.println("socksProxyPort: " + socksPort);
				}
				else
				{
					System.out.println("You must enter the SOCKS proxy server and port");
				}
			}
			else if (ftpProxyEnabled)
			{
				ftpHost = getParameterOrDefault("ftpProxyHost", null);
				ftpPort = getParameterOrDefault("ftpProxyPort", null);

				if ( (ftpHost != null) && (ftpPort != null))
				{
					System.out.println("Using FTP proxy");
					System.out.println("ftpProxyHost: " + ftpHost);
					System.out.println("ftpProxyPort: " + ftpPort);
				}
				else
				{
					System.out.println("You must enter the FTP proxy server and port");
				}
			}
		}
	}

	/**
	 * Auto detects the proxy settings and configures the applet to allow
	 * the Unlimited FTP downloader to work through the discovered proxy settings.
	 */
	public void autoDetectProxy()
	{
		System.out.println("Auto-detecting proxy settings...");

		// This reads proxy settings already present as JVM system properties. SOCKS wins when both
		// SOCKS and FTP settings are set.
		socksHost = System.getProperties().getProperty("socksProxyHost");
		socksPort = System.getProperties().getProperty("socksProxyPort");
		ftpHost = System.getProperties().getProperty("ftpProxyHost");
		ftpPort = System.getProperties().getProperty("ftpProxyPort");

		if ( (socksHost != null) && (socksPort != null))
		{
			System.out.println("Detected SOCKS4 proxy");
			System.out.println("socksProxyHost: " + socksHost);
			System.out.println("socksProxyPort: " + socksPort);

			socksProxyEnabled = true;
			System.getProperties().put("proxySet", "true");
		}
		else if ( (ftpHost != null) && (ftpPort != null))
		{
			System.out.println("Detected FTP proxy");
			System.out.println("ftpProxyHost: " + ftpHost);
			System.out.println("ftpProxyPort: " + ftpPort);

			ftpProxyEnabled = true;
		}
		else
		{
			System.out.println("No proxy settings detected.");
		}

	}

	/**
	 * Gets the operating system name, version and architecture
	 *
	 * @return operating system description
	 */
	public String getOsDescription()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}

	/**
	 * Check if the VM is an Apple (Mac) JVM
	 *
	 * @return if the vendor of the JVM is Apple
	 */
	public boolean isAppleVm()
	{
		return isAppleJvm();
	}

	/**
	 * Determines if this JVM is running on the mac (pre-OS X)
	 *
	 * @return true if this is a mac, but not a Mach OS X machine
	 *
	 */
	public boolean isMacNonOsX()
	{
		if (!isMacOsX() && isAppleVm())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Determines if this JVM is running on the Mach OS X operating system.
	 *
	 * @return true if this is a Mach OS X machine
	 *
	 */
	public boolean isMacOsX()
	{
		// OS X is detected by "OS X" appearing in the combined name, version and architecture
		// string, and only on an Apple VM.
		if (isAppleVm() && getOsDescription().indexOf("OS X") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks if this is Mac OS X 10.2 or later.
	 *
	 * @return true if this is Mac OS X 10.2 or later
	 *
	 */
	public boolean isMacOsX102Plus()
	{
		// The version is compared by its numbers, so 10.10 is later than 10.2.
		String[] version = (System.getProperty("os.version") + ".0").split("\\.");
		if (isMacOsX() && (Integer.parseInt(version[0]) > 10 || version[0].equals("10") && Integer.parseInt(version[1]) >= 2))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Check if the VM is an Apple JVM
	 *
	 * @return if the vendor of the JVM is Apple
	 */
	public boolean isAppleJvm()
	{
		if (System.getProperty("java.vendor").indexOf("Apple") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets the version of the MRJ
	 *
	 * @return Apple MRJ version
	 */
	public String getMrjVersion()
	{
		return System.getProperty("mrj.version");
	}

	/**
	 * Check if the VM is a Sun JVM
	 *
	 * @return if the vendor of the JVM is Sun
	 */
	public boolean isSunJvm()
	{
		if (System.getProperty("java.vendor").indexOf("Sun") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * returns true if JVM is made by Sun or runs on Mac OS X 10.2 or later, and is newer than Java 1.4
	 *
	 * @return if Modern Sun JVM
	 */
	public boolean isModernSunJvm()
	{
		// String comparison against "1.4" is lexicographic, so "1.4.2" counts as greater and
		// passes.
		if ( (isSunJvm() || isMacOsX102Plus()) && getJavaVersion().compareTo("1.4") > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks the java version
	 *
	 * @return current JVM version
	 */
	public String getJavaVersion()
	{
		return System.getProperty("java.version");
	}

	/**
	 * Check if the VM is a Netscape JVM
	 *
	 * @return if the vendor of the JVM is Netscape
	 */
	public boolean isNetscapeJvm()
	{
		if (System.getProperty("java.vendor").indexOf("Netscape") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Check if the VM is an MS JVM
	 *
	 * @return if the vendor of the JVM is MS
	 */
	public boolean isMicrosoftJvm()
	{
		if (System.getProperty("java.vendor").indexOf("Microsoft") != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void showIeErrorPage()
	{
		String errPage = "";
		// With no errIEWinVM parameter the page is "", and showPageInTarget opens nothing.
		errPage = getParameterOrDefault("errIEWinVM", "");

		if (Integer.parseInt(getVmBuildIncrement()) < minVmBuild)
		{
			showPageInTarget(errPage, "_blank");
		}
	}

	/**
	 * Logs memory information
	 */
	public void logMemory()
	{
		System.out.println("Total memory: " + Runtime.getRuntime().totalMemory());
		System.out.println("Free memory: " + Runtime.getRuntime().freeMemory());
	}

	/**
	 * Checks for a valid license key or not
	 *
	 * @param licenseKeyString valid key
	 * @return if key is valid
	 */
	public boolean checkLicense(String licenseKeyString)
	{

		//double check the IP and host names
		domain = getCodeBase().getHost();

		// The resolved IP is cached in the field, so lookup happens only once. If resolution fails
		// it stays "", and the first hash covers the license string alone.
		if (hostAddress.equals(""))
		{
			try
			{
				hostAddress = InetAddress.getByName(domain).getHostAddress();
			}
			catch (Exception ex)
			{

			}
		}

		System.out.println("Running on domain: " + domain);
		System.out.println("Running on IP: " + hostAddress);

		Hashtable hashTable = new Hashtable();
		DigestHasher md5 = new DigestHasher();
		byte digest[] = new byte[16];
		String tempDomain = "";
		String hash = "";

		//check hostAddress
		md5.update(hostAddress.getBytes(), 0, hostAddress.length());
		md5.update(licenseKeyString.getBytes(), 0, licenseKeyString.length());

		digest = md5.digest();
		hash = DigestHasher.toHex(digest);

		// The table collects MD5 hex digests of (IP + license string) and of (each domain suffix +
		// license string). A decoded key is accepted when its two halves, joined, equal one of
		// them.
		hashTable.put(hash, hash);

		// The host name is split on dots and each part is inserted at the front, so the vector
		// holds the parts in reverse. For "a.b.com" that is [com, b, a], and the loop hashes
		// "com", "b.com", then "a.b.com". A key issued for any parent domain therefore matches.
		StringTokenizer st1 = new StringTokenizer(domain, ".");
		Vector domainVector = new Vector();

		while (st1.hasMoreTokens())
		{
			domainVector.insertElementAt(st1.nextToken(), 0);
		}
		String domainSuffix = "";
		for (int x = 0; x < domainVector.size(); x++)
		{
			tempDomain = domainVector.elementAt(x) + domainSuffix;

			md5 = new DigestHasher();
			digest = new byte[16];

			md5.update(tempDomain.getBytes(), 0, tempDomain.length());
			md5.update(licenseKeyString.getBytes(), 0, licenseKeyString.length());

			digest = md5.digest();
			hash = DigestHasher.toHex(digest);

			hashTable.put(hash, hash);
			domainSuffix = "." + tempDomain;
		}

		//determine if today is past the expire date
		Calendar today = Calendar.getInstance();
		Calendar expireDate;
		int monthExp, dayExp, yearExp;

		//check for the plain key

		//read encrypted activation key
		String activationKey1 = getParameterOrDefault("KEY", "");

		// Only a 38-character KEY is decoded. Any other length skips straight to the numbered
		// KEY1, KEY2, ... parameters.
		if (activationKey1.length() == 38)
		{
			String decodedKey = KeyDecoder.decode(activationKey1.toUpperCase());

			/*
			 day: substring(0, 2), year: substring(18, 20), month: substring(36, 38);
			 key halves: substring(2, 18) and substring(20, 36)
			 */

			//Create string for comparison as string
			String leftKey2, rightKey2, userKey, d, y, m;

			d = decodedKey.substring(0, 2);
			leftKey2 = decodedKey.substring(2, 18);
			y = decodedKey.substring(18, 20);
			rightKey2 = decodedKey.substring(20, 36);
			m = decodedKey.substring(36, 38);

			// Each date field is a two-digit hex value divided by 8, with remainders dropped.
			// Example: "F8" is 248, and 248 / 8 = 31. The month subtracts one because Calendar
			// months start at 0: "60" is 96, 96 / 8 = 12, minus 1 is 11 (December).
			dayExp = ( (Integer.parseInt(d, 16)) / 8);
			monthExp = ( (Integer.parseInt(m, 16)) / 8) - 1;
			yearExp = ( (Integer.parseInt(y, 16)) / 8) + 2000;

			// An out-of-range day, month or year returns false for the whole check at once. Any
			// later KEYn parameters are never examined.
			if (dayExp > 31)
			{
				return false;
			}
			if (monthExp > 11)
			{
				return false;
			}
			if (yearExp > 2030)
			{
				return false;
			}
			else
			{
				expireDate = Calendar.getInstance();

				expireDate.set(Calendar.DAY_OF_MONTH, dayExp);
				expireDate.set(Calendar.MONTH, monthExp);
				expireDate.set(Calendar.YEAR, yearExp);
				// Expiry is set to 23:59:59 of the decoded day, so the key stays valid through
				// that whole day.
				expireDate.set(Calendar.HOUR_OF_DAY, 23);
				expireDate.set(Calendar.MINUTE, 59);
				expireDate.set(Calendar.SECOND, 59);
			}

			userKey = leftKey2 + rightKey2;

			//If userKey matches a hash of the domain or the IP
			if (hashTable.containsKey(userKey))
			{
				//the key is not yet expired
				if (today.getTime().getTime() < expireDate.getTime().getTime())
				{
					// This subtracts DAY_OF_YEAR values, which only gives a day count inside one
					// calendar year. That is why the warning also requires both dates to share a
					// year. The warning shows only for 1 to 30 days left.
					int daysUntilExpire = expireDate.get(Calendar.DAY_OF_YEAR) -
							today.get(Calendar.DAY_OF_YEAR);
					if ( (daysUntilExpire <= 30) && (daysUntilExpire >= 1) && (expireDate.get(Calendar.YEAR) == today.
							get(Calendar.YEAR)))
					{
						System.out.println("The key \"" + activationKey1 + "\" will expire in " +
										   daysUntilExpire +
										   " days.  Please contact info@vendor.example to renew your key.");
					}
					System.out.println("Key: " + activationKey1 + " valid");
					return true;
				}
				else
				{
					System.out.println("Key: " + activationKey1 + " not valid past " +
									   expireDate.getTime() + ".");
				}
			}
			else
			{
				System.out.println("Key: " + activationKey1 +
								   " not valid for your domain or IP");
			}
		}

		// Numbered keys are read from KEY1 upward, and the loop stops at the first missing number.
		// A gap such as KEY1 and KEY3 without KEY2 means KEY3 is never read.
		for (int x = 1; (activationKey1 = getParameter("KEY" + x)) != null; x++)
		{
			if (activationKey1.length() == 38)
			{
				String decodedKey = KeyDecoder.decode(activationKey1.toUpperCase());

				/*
				 day: substring(0, 2), year: substring(18, 20), month: substring(36, 38);
				 key halves: substring(2, 18) and substring(20, 36)
				 */

				//Create string for comparison as string
				String leftKey2, rightKey2, userKey, d, y, m;

				d = decodedKey.substring(0, 2);
				leftKey2 = decodedKey.substring(2, 18);
				y = decodedKey.substring(18, 20);
				rightKey2 = decodedKey.substring(20, 36);
				m = decodedKey.substring(36, 38);

				dayExp = ( (Integer.parseInt(d, 16)) / 8);
				monthExp = ( (Integer.parseInt(m, 16)) / 8) - 1;
				yearExp = ( (Integer.parseInt(y, 16)) / 8) + 2000;

				if (dayExp > 31)
				{
					return false;
				}
				if (monthExp > 11)
				{
					return false;
				}
				if (yearExp > 2030)
				{
					return false;
				}
				else
				{
					expireDate = Calendar.getInstance();

					expireDate.set(Calendar.DAY_OF_MONTH, dayExp);
					expireDate.set(Calendar.MONTH, monthExp);
					expireDate.set(Calendar.YEAR, yearExp);
					expireDate.set(Calendar.HOUR_OF_DAY, 23);
					expireDate.set(Calendar.MINUTE, 59);
					expireDate.set(Calendar.SECOND, 59);
				}

				userKey = leftKey2 + rightKey2;

				//If userKey matches a hash of the domain or the IP
				if (hashTable.containsKey(userKey))
				{
					//the key is not yet expired
					if (today.getTime().getTime() < expireDate.getTime().getTime())
					{
						int daysUntilExpire = expireDate.get(Calendar.DAY_OF_YEAR) -
								today.get(Calendar.DAY_OF_YEAR);
						if ( (daysUntilExpire <= 30) && (daysUntilExpire >= 1) && (expireDate.get(Calendar.YEAR) ==
								today.
								get(Calendar.YEAR)))
						{
							System.out.println("The key \"" + activationKey1 +
											   "\" will expire in " +
											   daysUntilExpire + " days.  Please contact info@vendor.example to renew your key.");
						}
						System.out.println("Key" + x + ": " + activationKey1 + " valid");
						return true;
					}
					else
					{
						System.out.println("Key" + x + ": " + activationKey1 + " not valid past " +
										   expireDate.getTime() + ".");
					}
				}
				else
				{
					System.out.println("Key" + x + ": " + activationKey1 +
									   " not valid for your domain or IP");
				}
			}
			else if (activationKey1.length() == 44)
			{
				//get the string from the master key
				String masterKeyMask = activationKey1.substring(0, 6);

				//add the mask to master
				String masterKey = "master" + masterKeyMask;

				//everything after the master key mask
				String realKey = activationKey1.substring(6);

				//master auth key
				String tempMasterKey = "";

				//Create string for comparison as string
				String leftKey2, rightKey2, userKey, d, y, m;

				//unecrypt key
				String decodedKey = KeyDecoder.decode(realKey.toUpperCase());
				d = decodedKey.substring(0, 2);
				leftKey2 = decodedKey.substring(2, 18);
				y = decodedKey.substring(18, 20);
				rightKey2 = decodedKey.substring(20, 36);
				m = decodedKey.substring(36, 38);
				dayExp = ( (Integer.parseInt(d, 16)) / 8);
				monthExp = ( (Integer.parseInt(m, 16)) / 8) - 1;
				yearExp = ( (Integer.parseInt(y, 16)) / 8) + 2000;

				//date sanity check
				if (dayExp > 31)
				{
					return false;
				}
				if (monthExp > 11)
				{
					return false;
				}
				if (yearExp > 2030)
				{
					return false;
				}
				else
				{
					expireDate = Calendar.getInstance();

					expireDate.set(Calendar.DAY_OF_MONTH, dayExp);
					expireDate.set(Calendar.MONTH, monthExp);
					expireDate.set(Calendar.YEAR, yearExp);
					expireDate.set(Calendar.HOUR_OF_DAY, 23);
					expireDate.set(Calendar.MINUTE, 59);
					expireDate.set(Calendar.SECOND, 59);
				}

				userKey = leftKey2 + rightKey2;

				// The master hash covers only "master" + prefix + license string. A matching key
				// is therefore accepted on any host until it expires.
				md5 = new DigestHasher();
				digest = new byte[16];

				md5.update(masterKey.getBytes(), 0, masterKey.length());
				md5.update(licenseKeyString.getBytes(), 0, licenseKeyString.length());

				tempMasterKey = DigestHasher.toHex(md5.digest());

				//check for a valid master key
				if (userKey.equals(tempMasterKey))
				{
					//the key is not yet expired
					if (today.getTime().getTime() < expireDate.getTime().getTime())
					{
						int daysUntilExpire = expireDate.get(Calendar.DAY_OF_YEAR) -
								today.get(Calendar.DAY_OF_YEAR);
						if ( (daysUntilExpire <= 30) && (daysUntilExpire >= 1) && (expireDate.get(Calendar.YEAR) ==
								today.
								get(Calendar.YEAR)))
						{
							System.out.println("The key \"" + realKey +
											   "\" will expire in " +
											   daysUntilExpire + " days.  Please contact info@vendor.example to renew your key.");
						}
						System.out.println("Key" + x + ": " + realKey + " valid");
						return true;
					}
					else
					{
						System.out.println("Key" + x + ": " + realKey +
										   " not valid past " + expireDate.getTime() + ".");
					}
				}
				else
				{
					System.out.println("Key" + x + ": " + realKey +
									   " not valid for your domain or IP");
				}
			}
		}

		System.out.println("Invalid license key or no key present.  Contact this site's administrator.");
		return false;
	}

	/**
	 * Redirects the page in the same target
	 *
	 * @param page Page to display
	 * @return if page was loaded
	 */
	public boolean showPage(String page)
	{
		if (page.equals(""))
		{
			return false;
		}
		else
		{
			try
			{
				// A page without an http, https or file scheme is appended to the codebase string.
				// Any failure, including a malformed URL, returns false.
				if (!page.startsWith("http://") && !page.startsWith("https://") &&
					!page.startsWith("file://"))
				{
					page = getCodeBase().toString() + page;
				}
				getAppletContext().showDocument(new URL(page));
				return true;
			}
			catch (Exception ex)
			{
			}
		}
		return false;
	}

	/**
	 * Redirects the page in the specified target
	 *
	 * @param page Page to display
	 * @param target Target of HTML frame
	 * @return if page was loaded
	 */
	public boolean showPageInTarget(String page, String target)
	{
		if (page.equals(""))
		{
			return false;
		}
		else
		{
			try
			{
				// Relative pages resolve against the codebase string, as in showPage. Errors
				// return false.
				if (!page.startsWith("http://") && !page.startsWith("https://") &&
					!page.startsWith("file://"))
				{
					page = getCodeBase().toString() + page;
				}
				getAppletContext().showDocument(new URL(page), target);
				return true;
			}
			catch (Exception ex)
			{
			}
		}
		return false;
	}

	/**
	 * Gets the user's home directory
	 *
	 * @return if user's home directory can be accessed
	 */
	public boolean checkHomeAccess()
	{
		try
		{
			if (!isSunJvm() && !isAppleJvm())
			{

			}
			// get user home directory:
			String home = System.getProperty("user.home");
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Gets list of Windows drives
	 *
	 * @return array of all Windows drives
	 */
	public String[] listDrives()
	{
		Vector drives = new Vector();
		String[] driveLetters =
				{
				"A:\\", "B:\\", "C:\\", "D:\\", "E:\\", "F:\\", "G:\\", "H:\\", "I:\\",
				"J:\\", "K:\\", "L:\\", "M:\\", "N:\\", "O:\\", "P:\\", "Q:\\", "R:\\",
				"S:\\", "T:\\", "U:\\", "V:\\", "W:\\", "X:\\", "Y:\\", "Z:\\"};

		// Windows
		drives.addElement(driveLetters[0]);

		for (int x = 1; x < driveLetters.length; x++)
		{
			if (new File(driveLetters[x]).exists())
			{
				drives.addElement(driveLetters[x]);
			}
		}

		String driveArray[] = new String[drives.size()];

		drives.copyInto(driveArray);
		return driveArray;
	}

	/**
	 * Gets the current applet context
	 *
	 * @return current applet context
	 */
	public AppletContext getApplet()
	{
		return getAppletContext();
	}

	/**
	 * Used for loading images relative to the codebase, or relative to the jar
	 *
	 * @param image the image to load
	 * @return the image loaded
	 */
	public Image loadImage(String image)
	{
		Image img = null;
		if (debug)
		{
			System.out.println("loading image: " + image);
		}
		// When ready is false the jar is tried first, then the codebase. When ready is true only
		// the codebase is used.
		if (!isReady())
		{
			try
			{
				//open the file from the JAR
				if (image.startsWith("/"))
				{
					image = image.substring(1);
				}
				//Used for getting the image from the JAR
				DataInputStream dis = new DataInputStream(getClass().getClassLoader().getResourceAsStream(image));
				byte imageData[] = dis.readAllBytes();
				dis.close();

				img = Toolkit.getDefaultToolkit().createImage(imageData);
			}
			catch (Exception ex)
			{
				if (debug)
				{
					System.out.println("can't find image in Jar file, getting image from URL");
				}

				try
				{
					//open the file from the URL the file was loaded from
					String imageUrl = getCodeBase().toString() + image;
					//get the image from the url
					img = getImage(new URL(imageUrl));
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
					System.out.println("can't find image from URL: " + getCodeBase().toString() +
									   image);
				}
			}
		}
		else
		{
			try
			{
				//open the file from the URL the file was loaded from
				String imageUrl = getCodeBase().toString() + image;
				//get the image from the url
				img = getImage(new URL(imageUrl));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("can't find image from URL: " + getCodeBase().toString() +
								   image);
			}
		}

		if (debug)
		{
			System.out.println("waiting for image to load");
		}
		//wait for the image to load
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(img, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException ex)
		{

		}
		if (debug)
		{
			System.out.println("image loaded");
		}

		return img;
	}

	/**
	 * Gets the applet parameter, or returns the default value if the requested parameter does not exist
	 *
	 * @param name Name of parameter to get
	 * @param theDefaultValue Default value to set if the requested parameter does not exist and is null or an empty string
	 * @return value of the requested parameter, or value of the default parameter
	 */
	public String getParameterOrDefault(String name, String theDefaultValue)
	{
		// An empty parameter value counts as absent, so "" never overrides the default.
		return (getParameter(name) != null && getParameter(name).compareTo("") != 0) ? getParameter(name) : theDefaultValue;
	}

	/**
	 * Gets the object that contains all the language text
	 *
	 * @return the current language text object
	 */
	public Properties getProperties()
	{
		return messages;
	}

	/**
	 * This method parses a string and returns the corresponding Color.
	 * The string can contain comma separated red, green, and blue values.
	 * It can also contain an HTML-style #rrggbb specification.
	 *
	 * @param prop string containing color data
	 */
	public Color parseColor(String prop)
	{
		int r = 0, g = 0, b = 0;

		// Either "r,g,b" decimal or six hex digits with an optional "#" is accepted. Fewer than
		// three comma parts, or fewer than six hex digits, throws.
		if (prop.indexOf(",") != -1)
		{
			//get RGB
			StringTokenizer tok = new StringTokenizer(prop, ",");
			r = Integer.parseInt(tok.nextToken());
			g = Integer.parseInt(tok.nextToken());
			b = Integer.parseInt(tok.nextToken());
		}
		else
		{
			String rrggbb = prop;
			if (rrggbb.startsWith("#"))
			{
				rrggbb = rrggbb.substring(1);
			}
			r = Integer.parseInt(rrggbb.substring(0, 2), 16);
			g = Integer.parseInt(rrggbb.substring(2, 4), 16);
			b = Integer.parseInt(rrggbb.substring(4, 6), 16);
		}
		return (new Color(r, g, b));
	}

	/**
	 * Gets the build increment of the Microsoft VM.
	 *
	 * @return VM build increment, or "0" if it can't be determined
	 */
	public String getVmBuildIncrement()
	{
		String buildNumber = "";
		try
		{
			System.out.println("Loaded Microsoft VM detector");
			// Loading the class by name probes for the Microsoft VM. Any Throwable, including a
			// missing class on other VMs, yields "0".
			Class manager = Class.forName("com.ms.util.SystemVersionManager");
			Properties prop = SystemVersionManager.getVMVersion();
			buildNumber = prop.getProperty("BuildIncrement");
		}
		catch (Throwable ex)
		{
			buildNumber = "0";
		}
		return buildNumber;
	}

	/**
	 * Gets the top level frame this page is on
	 *
	 * @return Parent frame
	 */
	public java.awt.Frame getParentFrame()
	{
		Component parent = getParent();

		// Climbs the container chain until it finds a Frame. Returns null if there is none.
		while (!(parent instanceof java.awt.Frame) && parent != null)
		{
			parent = parent.getParent();
		}
		return (java.awt.Frame) parent;
	}

	/**
	 * Gets the common base path
	 *
	 * @param paths list of all files and paths to scan
	 * @return the base path
	 */
	public String commonBasePath(Vector paths)
	{
		// An empty list gives "", because there is no first path to start from.
		if (paths.size() == 0)
		{
			return "";
		}

		String basePath = "";
		String pathSeperator = System.getProperty("file.separator");

		//start scaning for pieces of the path
		basePath = (String) paths.elementAt(0);

		//try to get rid of the file name
		try
		{
			// The file name after the last separator is dropped. A first path with no separator
			// makes lastIndexOf return -1, substring throws, and "\\" is returned.
			basePath = basePath.substring(0, basePath.lastIndexOf(pathSeperator));
		}
		catch (Exception ex)
		{
			return "\\";
		}

		for (int x = 1; x < paths.size(); x++)
		{
			String tempPath = (String) paths.elementAt(x);
			if (!tempPath.startsWith(basePath + pathSeperator))
			{
				// The base is cut back one separator at a time until every path lies below it.
				// Example with "/": "/a/b/x.txt" gives "/a/b", then "/a/bc/y.txt" trims it to "/a".
				// If the base shrinks to "" the scan stops.
				while (!basePath.equals("") && !tempPath.startsWith(basePath + pathSeperator))
				{
					try
					{
						basePath = basePath.substring(0, basePath.lastIndexOf(pathSeperator));
					}
					catch (Exception ex)
					{
						return "\\";
					}
				}
			}

			//if bases don't match at all
			if (basePath.equals(""))
			{
				break;
			}
		}

		//if the path seperator is windows
		if (pathSeperator.equals("\\"))
		{
			//if that covers an entire drive
			if (basePath.length() == 2)
			{
				//reset the path so just the drive letter followed by : is the path
				basePath += "\\";
			}
		}
		return basePath;
	}

	/**
	 * loads the applet preferences from the current applet parameters
	 */
	public void loadSettings()
	{
		// These defaults replace the field initializers: maxRetries becomes 1 and the wait becomes
		// 3000 ms unless given. Boolean.valueOf-style parsing treats anything but "true" (any
		// case) as false. A non-numeric maxRetries or waitRetry throws NumberFormatException out
		// of this method.
		debug = new Boolean(getParameterOrDefault("DEBUG", "false")).booleanValue();
		showServerName = new Boolean(getParameterOrDefault("showservername", "true")).
				booleanValue();
		showTotalProgress = new Boolean(getParameterOrDefault("totalProgress", "true")).
				booleanValue();
		logUrl = getParameterOrDefault("sendLogsToURL", "");
		maxRetries = Integer.parseInt(getParameterOrDefault("maxRetries", "1"));
		retryWaitMillis = Long.parseLong(getParameterOrDefault("waitRetry", "3000"));
	}

	/**
	 * Sends the logs
	 *
	 * @param logs the logs to post
	 * @return if the logs were sent successfully
	 */
	public boolean sendLogs(String logs)
	{
		if (!isSunJvm() && !isAppleJvm())
		{

		}

		if (logUrl.equals(""))
		{
			return false;
		}
		else
		{
			try
			{
				// A relative logUrl is made absolute against the codebase and written back to the
				// field, so later calls use the absolute form.
				if (!logUrl.startsWith("http://") && !logUrl.startsWith("https://") &&
					!logUrl.startsWith("file://"))
				{
					logUrl = getCodeBase().toString() + logUrl;
				}

				// The one-argument URLEncoder.encode uses the platform default encoding.
				String postArgs = "logs=" + URLEncoder.encode(logs);

				System.out.println("Sending logs to: " + logUrl);

				// Send data
				URL url = new URL(logUrl);
				URLConnection conn = null;

				conn = url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

				DataOutputStream ps = new DataOutputStream(conn.getOutputStream());

				ps.writeBytes(postArgs);
				ps.writeBytes("\r\n");
				ps.flush();
				ps.close();

				// The response is read to the end and echoed to standard output, which completes
				// the POST exchange.
				InputStream ins = conn.getInputStream();
				BufferedInputStream in = new BufferedInputStream(ins);

				//Echo response
				int x = 0;
				while ( (x = in.read()) != -1)
				{
					System.out.write(x);
				}

				in.close();

				if (isAppleJvm())
				{
					( (HttpURLConnection) conn).disconnect();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("Log post failed.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the default language (English)
	 */
	private void loadDefaultLanguage()
	{
		if (debug)
		{
			System.out.println("verifying language....");
		}

		Properties defaultLanguage = new Properties();

		try
		{
			if (debug)
			{
				System.out.println("loading defaults....");
			}
			// Class.getResourceAsStream with a leading "/" resolves from the classpath root, not
			// this class's package. A missing file leaves the defaults empty.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/lang_en.txt"));
			defaultLanguage.load(in);
			in.close();
			if (debug)
			{
				System.out.println("done.");
			}
		}
		catch (Exception ex)
		{
		}
		Enumeration e = defaultLanguage.keys();
		Object key;

		// fill in any strings missing from the current language
		while (e.hasMoreElements())
		{
			key = e.nextElement();

			// Existing keys are never overwritten.
			if (!messages.containsKey(key))
			{
				messages.put(key, defaultLanguage.get(key));
			}
		}

	}

	/**
	 * Loads the language file for the current locale.
	 */
	public void loadLanguage()
	{
		String language = getParameterOrDefault("language", "en");
		String filename = "/lang_" + language + ".txt";

		if (debug)
		{
			System.out.println("Loading language: " + filename);
		}

		try
		{
			if (debug)
			{
				System.out.println("attempting to load language from jar file....");
			}

			FilterInputStream languageStream = null;
			// A missing resource gives a null stream and throws, which triggers the codebase
			// fallback.
			languageStream = new DataInputStream(getClass().getResourceAsStream(filename));
			messages.load(languageStream);
			languageStream.close();
		}
		catch (Exception ex2)
		{

			//If we can't find the file in the Jar, get it from the Codebase
			try
			{

				if (debug)
				{
					System.out.println("attempting to load language from codebase....");
				}
				String url = "";
				url = getCodeBase().toString();
				url = url + filename;
				URLConnection conn = new URL(url).openConnection();

				InputStream in = conn.getInputStream();
				messages.load(in);
				in.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// This must run after the locale file loads. Default English strings fill only keys still
		// missing, so locale strings always win.
		loadDefaultLanguage();

	}

	public abstract boolean redirectSuccess();

	public abstract boolean redirectError();

	public abstract boolean redirectCancel();

	public abstract void display(String message);

	public abstract void showMessageDialog(String title, String message);

	public abstract void showBusyDialog(String s);

	public abstract void showProgressDialog(ProgressInfo progressInfo);

	public abstract boolean showConfirm(String title, String message);

	public abstract int showConfirmMultiple(String title, String message);

	/**
	 * Hide the dialog that notifies the user the FTP Program is busy
	 */
	public abstract void hideBusyDialog();

	/**
	 * Applet mode
	 *
	 * @return mode
	 */
	public abstract int getMode();

	/**
	 * Set the Applet status as ready or not
	 *
	 * @param ready status of the applet
	 */
	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	/**
	 * Gets the current state of the applet
	 *
	 * @return ready
	 */
	public boolean isReady()
	{
		return ready;
	}

	/**
	 * Does a redirect if you have an error
	 *
	 * @return if redirectOtherError redirected
	 */
	public abstract boolean redirectOtherError();

	public abstract void doConnect();

	public abstract void doDisconnect();

	public abstract int showConfirmResume(String s, String s1);

	public abstract void showBusyDialog(ConnectionState state, String message);

	public abstract void display(Throwable e);

	/**
	 * Receives and handles FTP Events for all download sessions
	 *
	 * @param ev
	 */
	public abstract void handleUFTPEvent(FtpEvent ev);

	/**
	 * Receive notification of changes from an observed object
	 *
	 * @param observable
	 * @param arg
	 */
	public abstract void update(Observable observable, Object arg);

}
