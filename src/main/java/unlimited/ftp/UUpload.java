/*
 * An applet that lets a user pick local files and uploads them to an FTP server through the engine
 * object, showing progress in a status label and optionally reporting the results to the web page.
 * init and jbInit read every applet parameter, configure the engine and build the AWT interface,
 * and start pushes the remaining settings to the engine and may begin an upload straight away.
 * Browsing or typing fills the file field, a delimiter-separated path list that each later step
 * re-tokenizes. startTransfer checks that the files exist and calls doConnect, which registers
 * this applet as an observer of the new connection. update then hands the file list to the engine,
 * and later follows the progress object that showProgressDialog stored, finishing with disconnect,
 * an optional POST of file names, and a log upload.
 */
package unlimited.ftp;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import unlimited.settings.ConnectionState;
import unlimited.filedialog.BusyDialog;
import unlimited.filedialog.Dialogs;
import unlimited.filedialog.FileChooserDialog;
import unlimited.filedialog.ProgressDialog;

/**
 * Acts as its own listener for button actions, mouse and key events, and as the Observable
 * callback target for both the connection and the transfer progress.
 */
public class UUpload extends FtpApplet implements ActionListener, MouseListener, KeyListener {

  String productName = "U-Upload Pro v1.6.2 07/30/2004 1210";
  String unregisteredNotice = "Un-registered for non-commercial use only.";
  String statusText = productName + " ";

  BusyDialog busyDialog = null;

  /**
   * The single engine instance behind connecting, zipping, filtering and sending; init, jbInit,
   * start and doConnect configure it in that order.
   */
  ZipCreator engine = new ZipCreator();

  /**
   * Stored by showProgressDialog; update compares the observed object against it by identity to
   * tell progress events from connection events.
   */
  FtpSession.ProgressInfo currentTransfer = null;
  /**
   * Stored by doConnect after engine.connect returns, so update can recognise connection events.
   */
  FtpSession.Connection connection = null;

  /**
   * Set in init from the license checks; gates auto-upload in start, the script upload path in
   * startTransfer, and which labels jbInit adds.
   */
  boolean licensed = false;
  /**
   * permitted and running are both cleared when checkHomeAccess fails in init, and start then only
   * reports the rejection.
   */
  boolean permitted = true;
  String rejectUrl = "";
  boolean running = true;

  // custom settings

  boolean showDialogs;
  /**
   * When false on a licensed copy, jbInit leaves out the main panel, so the applet shows no
   * buttons or field; an unlicensed copy always shows it.
   */
  boolean showInterface;

  // components

  Button sendButton = null;
  Button browseButton = null;
  TextField fileField = null;
  Label statusLabel = null;
  FileChooserDialog fileDialog = null;

  // configuration

  boolean zipEnabled = false;
  /**
   * Name of the archive built in the engine's temp directory when zipping is on; update deletes
   * that file once the transfer is done.
   */
  String zipFileName = "";
  boolean zipPathInfo = false;
  String fileDialogTitle = "";
  String log = "";
  boolean maintainPath = false;
  /**
   * 1 for plain data, switched to 3 only when MacBinary is requested and the engine reports it
   * available; read back through getMode.
   */
  int mode;
  /**
   * resumeAuto and resumeDisabled come from the enableResume parameter and let showConfirmResume
   * answer without asking the user.
   */
  boolean resumeAuto = false;
  boolean resumeDisabled = false;
  boolean confirmOverwrite = false;
  boolean appendFilesToUrl = false;
  /**
   * Separates the paths in the file field, the filesetrename list, the posted file list and the
   * redirect parameter; the exclude list uses commas instead.
   */
  String delimiter = ";";
  String createDirOnStartup = "";

  String site = "";

  boolean autoUpload = false;
  /**
   * Target names from filesetrename, matched to the selected files by index, and used only when
   * both lists have the same length.
   */
  Vector renameList = new Vector();

  boolean encrypt = false;
  String encryptKey = "";

  String callUrlAfterTransfer = "";
  String callUrlTarget = "_self";

  String transferErrorUrl = "";
  String transferErrorTarget = "_self";

  String transferCancelUrl = "";
  String transferCancelTarget = "_self";

  String otherErrorUrl = "";
  String otherErrorTarget = "_self";

  String fileNotExistUrl = "";
  String fileNotExistTarget = "_self";

  String postUrl = "";
  /**
   * Captured from the finished transfer and posted by sendFilenames as totalSize.
   */
  long totalSize = 0;
  /**
   * Filtered file list built on completion and only when a post URL is set; sendFilenames posts
   * it.
   */
  String filesToSend = "";

  /**
   * When true, each browse stores the dialog's last directory into localDir, so the next browse
   * opens there.
   */
  boolean rememberDir = true;

  boolean showSizeDate = false;
  boolean browseNative = false;
  boolean saveToWebServer = false;

  /**
   * Runs after init; when init ended early because home access failed, running is false and only
   * the rejection is reported.
   */
  public void start() {
    if (debug) System.out.println("start()");
    if (running) {
      if (debug) System.out.println("running");
      System.out.println("Starting " + productName + " on " + engine.getHostName());
      System.out.println("Executing with " + System.getProperty("java.vendor") + " -- Java(tm) " + System.getProperty("java.version"));
      // maintainPath is inverted here: keeping path info means the engine must not flatten paths.
      engine.setFlattenPaths(!maintainPath);
      engine.setConnectionMode(connectionMode);
      engine.setShowServerName(showServerName);
      engine.setSerfoLocation(serfoLocation);
      // Automatic upload runs only on a licensed copy, and it passes true so startTransfer does
      // not treat it as a script call.
      if (autoUpload && licensed) {
        startTransfer(true);
      }
    } else {
      if (!permitted) {
        if(debug)System.out.println("no permissions");
        // With no rejectpermissionurl configured, a message dialog is shown in place of a
        // redirect.
        if(!rejectUrl.equals("")){
          showPageInTarget(rejectUrl,"_self");
        } else {
          showMessageDialog("Error","Signed applet rejected by user.");
        }
      }
    }
  }

  public void stop() {
    engine.setTempDirectory(engine.getTempDirectory());
    // The engine is shut down only on pre-OS X Macintosh JVMs, and destroy is called on modern Sun
    // JVMs.
    if (isMacNonOsX()) {
      engine.shutdown();
    }
    if (isModernSunJvm()) {
      destroy();
    }
  }

  public void init() {
    // Debug is read first so the trace output of every later step can print.
    debug = new Boolean(getParameterOrDefault("debug","false")).booleanValue();
    if(debug){
      System.out.println("init()");
    }
    statusText = statusText + "Copyright " + ((char) 169) + " 2000 - " + new SimpleDateFormat("yyyy").format(new Date()) + " Sample Labs Ltd.";
    // Picks the engine mode from the running JVM: 2 for Sun, 3 for Apple, 1 for Microsoft and 0
    // for Netscape; if none matches, the engine keeps whatever mode it already had.
    if (isSunJvm()) {
      engine.setEngineMode(2);
    } else {
      if (isAppleJvm()) {
        logMemory();
        engine.setEngineMode(3);
      } else {
        if (isMicrosoftJvm()) {
          engine.setEngineMode(1);
          showIeErrorPage();
        } else {
          if (isNetscapeJvm()) {
            engine.setEngineMode(0);
          }
        }
      }
    }
    // In any mode except 2 and 3, PrivilegeManager privileges are requested; several methods below
    // that reach files or the network begin with this same block.
    if (engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    // Stops before loading language strings or building the UI, so start later sees running as
    // false and shows the rejection.
    if(!checkHomeAccess()){
      rejectUrl = getParameterOrDefault("rejectpermissionurl","");
      permitted = false;
      running = false;
      return;
    }
    loadLanguage();
    // If the product license is missing, any of the three forms licenses turns on the engine's
    // forms mode and still counts as licensed.
    licensed = checkLicense("UUPLOADPRO");
    if(!licensed){
      if(checkLicense("FormsAdvanced") || checkLicense("FormsIntermediate") || checkLicense("FormsBasic")){
        engine.setFormsMode(true);
        licensed = true;
      }
    }
    jbInit();
  }

  /**
   * Reads the applet parameters into fields and engine settings, then builds and assembles the AWT
   * layout. The engine is initialized and set up before this applet is attached as its listener.
   * loadSettings runs after the parameters and before maxRetries and retryWaitMillis are passed to
   * the engine.
   */
  public void jbInit() {
    Color bgColor, textColor, buttonBgColor, buttonFgColor, statusColor;

    if(debug){
      System.out.println("jbInit()");
    }

    if (engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }

    // The path separator stored here is what verifyFiles, the temp zip path and the browse methods
    // use when splitting or trimming paths.
    engine.setHomeDirectory(System.getProperty("user.home"));
    engine.setPathSeparator(System.getProperty("file.separator"));

    engine.initialize();

    engine.setOsDescription(System.getProperty("os.name") + " " + System.getProperty("os.version")
      + " " + System.getProperty("os.arch"));

    engine.setupEngine();
    engine.setEventListener(this);

    if(debug)System.out.println("jbInit(): 1");

    if(debug)System.out.println("jbInit(): 2");

    delimiter = getParameterOrDefault("delimiter",";");

    if(debug)System.out.println("jbInit(): 3");

    configureSerfo();

    if(debug)System.out.println("jbInit(): 4");

    // Unlike the other flags, encrypt only accepts exactly "true", matching case.
    if(getParameterOrDefault("encrypt","false").equals("true")) {
      encrypt = true;
    } else {
      encrypt = false;
    }
    // The key is used in doConnect with unshiftChars to decode the server, user and password
    // parameters when encrypt is on.
    encryptKey = getParameterOrDefault("ek","");

    zipFileName = getParameterOrDefault("ZIPFILENAME","files.zip");

    if (getParameterOrDefault("AUTOZIP","false").equalsIgnoreCase("true")) {
      zipEnabled = true;
    } else {
      zipEnabled = false;
    }

    if (getParameterOrDefault("zipPathInfo","false").equalsIgnoreCase("true")) {
      zipPathInfo = true;
    } else {
      zipPathInfo = false;
    }

    if (getParameterOrDefault("maintainPathInfo","false").equalsIgnoreCase("true")) {
      maintainPath = true;
    } else {
      maintainPath = false;
    }

    if(debug)System.out.println("jbInit(): 5");

    user = getParameterOrDefault("USER","");
    password = getParameterOrDefault("PASS","");

    server = getParameterOrDefault("SERVER","");

    remoteDir = getParameterOrDefault("REMOTEDIR","");
    localDir = getParameterOrDefault("LOCALDIR","ROOT");

    // A missing or non-numeric PORT falls back to 21.
    try {
      port = Integer.parseInt(getParameterOrDefault("PORT","21"));
    } catch (Exception e) {
      port = 21;
    }

    if (getParameterOrDefault("PASSIVE","true").equalsIgnoreCase("true")) {
      passive = true;
    } else {
      passive = false;
    }

    if (getParameterOrDefault("SHOWINTERFACE","true").equalsIgnoreCase("true")) {
      showInterface = true;
    } else {
      showInterface = false;
    }

    if(debug)System.out.println("jbInit(): 6");

    Label l = null;
    bgColor = parseColor(getParameterOrDefault("BGCOLOR","255,255,255"));
    buttonBgColor = null;
    buttonFgColor = null;

    // Channel sum above 382 counts as a light background: status text darkened three times and
    // black labels. For example, 255,255,255 sums to 765, so it takes this branch.
    if(bgColor.getGreen() + bgColor.getBlue() + bgColor.getRed() > 382) {
      statusColor = bgColor.darker().darker().darker();
      textColor = Color.black;
    } else {
      // Near-black backgrounds, with every channel below 70, get white status and label text.
      // Otherwise, for example 100,50,50 (red is not below 70), the status color is the background
      // brightened three times.
      if(bgColor.getGreen() < 70 && bgColor.getBlue() < 70 && bgColor.getRed() < 70) {
        statusColor = Color.white;
        textColor = Color.white;
      } else {
        statusColor = bgColor.brighter().brighter().brighter();
        textColor = Color.white;
      }
    }

    setBackground(bgColor);

    if(getParameterOrDefault("showdialogs","true").equalsIgnoreCase("true")){
      showDialogs = true;
    } else {
      showDialogs = false;
    }

    // Any MODE other than macbin, or macbin without engine support, keeps mode 1; MacBinary mode
    // also forces zipping off.
    String requestedMode = getParameterOrDefault("MODE","data");
    mode = 1;
    if(requestedMode.equalsIgnoreCase("macbin") && engine.isMacBinaryAvailable()){
      mode = 3;
      System.out.println("Switching to MacBinary mode...");
      zipEnabled = false;
    }

    if(getParameterOrDefault("confirmOverwrite","true").equalsIgnoreCase("true")){
      confirmOverwrite = true;
    } else {
      confirmOverwrite = false;
    }

    if(debug)System.out.println("jbInit(): 7");

    // "auto" resumes without asking, "false" disables resume, and any other value, including the
    // default "true", leaves the choice to the user.
    String resume = getParameterOrDefault("enableResume","true");
    if(resume.equalsIgnoreCase("auto")){
      resumeAuto = true;
    } else {
      if(resume.equalsIgnoreCase("false")){
        resumeAuto = false;
        resumeDisabled = true;
      } else {
        resumeAuto = false;
      }
    }

    if(getParameterOrDefault("appendFilesToURL","false").equalsIgnoreCase("true")){
      appendFilesToUrl = true;
    } else {
      appendFilesToUrl = false;
    }

    if(debug)System.out.println("jbInit(): 8");

    site = getParameterOrDefault("site","");

    if(getParameterOrDefault("showsizeanddate","false").equalsIgnoreCase("true")){
      showSizeDate = true;
    } else {
      showSizeDate = false;
    }

    // new Boolean(String) yields true only for "true" in any case, so a misspelled value quietly
    // means false.
    engine.setRemoveAccents(new Boolean(getParameterOrDefault("removeAccentsAndQuotes","false")).booleanValue());
    engine.setRemoveSpaces(new Boolean(getParameterOrDefault("removeSpaces","false")).booleanValue());
    engine.setUseTempName(new Boolean(getParameterOrDefault("useTempName","false")).booleanValue());
    engine.setHttpResume(new Boolean(getParameterOrDefault("enableHTTPResume","true")).booleanValue());

    browseNative = new Boolean(getParameterOrDefault("browsenative","false")).booleanValue();

    saveToWebServer = new Boolean(getParameterOrDefault("saveFilesToWebServer","false")).booleanValue();
    engine.setSaveToWebServer(saveToWebServer);
    engine.setSiteCommand(getParameterOrDefault("siteCommandStor",""));

    // The title comes from the language properties loaded in init by loadLanguage.
    fileDialogTitle = getProperties().getProperty("FILEDIALOG.TITLE");
    fileDialog = new FileChooserDialog(this,engine);
    fileDialog.setTitle(fileDialogTitle);
    fileDialog.setHeaderEnabled(showSizeDate);

    int i = 1;
    String filter = "";
    // Reads filefilter1, filefilter2 and so on until the first missing index; an empty value is
    // skipped without ending the loop. With filefilter1 and filefilter3 set but filefilter2
    // absent, only the first is added.
    while((filter = getParameter("filefilter" + i)) != null){
      if(!filter.equals("")){
        fileDialog.addEntry(filter);
      }
      i++;
    }

    // Guarantees the chooser has at least one filter entry.
    if (fileDialog.historySize() == 0) {
      fileDialog.addEntry("All Files (*.*)");
    }

    if(debug)System.out.println("jbInit(): 9");

    callUrlAfterTransfer = getParameterOrDefault("callurlaftertransfer","");
    callUrlTarget = getParameterOrDefault("callurlaftertransfertarget","_self");

    transferErrorUrl = getParameterOrDefault("transfererrorurl","");
    transferErrorTarget = getParameterOrDefault("transfererrorurltarget","_self");

    transferCancelUrl = getParameterOrDefault("transfercancelurl","");
    transferCancelTarget = getParameterOrDefault("transfercancelurltarget","_self");

    otherErrorUrl = getParameterOrDefault("othererrorurl","");
    otherErrorTarget = getParameterOrDefault("othererrorurltarget","_self");

    fileNotExistUrl = getParameterOrDefault("redirectFileNotExistURL","");
    fileNotExistTarget = getParameterOrDefault("redirectFileNotExistURLTarget","_self");

    postUrl = getParameterOrDefault("posturl","");

    sendButton = new Button(getProperties().getProperty("BUTTON.SEND"));
    browseButton = new Button(getProperties().getProperty("BUTTON.BROWSE"));
    fileField = new TextField(25);

    // TEXTWIDTH overrides the 25 columns; a non-numeric value keeps 25, and 0 makes the layout
    // leave the field out entirely.
    try {
      fileField.setColumns(Integer.parseInt(getParameterOrDefault("TEXTWIDTH","25")));
    } catch (Exception e) {
      // ignore
    }

    // The trailing spaces widen the label's preferred size so longer status messages set later
    // still fit.
    statusLabel = new Label(getProperties().getProperty("MESSAGE.IDLE") + "                           ");

    // fileset pre-fills the field, which is also the list start or autoUpload will use.
    String path = getParameterOrDefault("fileset","");
    if(debug)System.out.println(path);
    fileField.setText(path);

    path = getParameterOrDefault("filesetrename","");

    if(!path.equals("")){
      StringTokenizer st = new StringTokenizer(path,delimiter);
      while(st.hasMoreTokens()){
        renameList.addElement(st.nextToken());
      }
    }

    if(debug)System.out.println("jbInit(): 10");

    if(getParameterOrDefault("autoupload","false").equalsIgnoreCase("true")){
      autoUpload = true;
    } else {
      autoUpload = false;
    }

    createDirOnStartup = getParameterOrDefault("createDirectoryOnStartup","");
    engine.setCreateDirectory(createDirOnStartup);

    // maxfiles, solinger and sotimeout fall back to -1 when missing or unparsable; an unparsable
    // connecttimeout leaves the engine's existing value alone.
    try {
      engine.setMaxFiles(Integer.parseInt(getParameterOrDefault("maxfiles","-1")));
    } catch (Exception e) {
      engine.setMaxFiles(-1);
    }

    try {
      engine.setSoLinger(Integer.parseInt(getParameterOrDefault("solinger","-1")));
    } catch (Exception e) {
      engine.setSoLinger(-1);
    }

    try {
      engine.setSoTimeout(Integer.parseInt(getParameterOrDefault("sotimeout","-1")));
    } catch (Exception e) {
      engine.setSoTimeout(-1);
    }

    try {
      engine.setConnectTimeout(Integer.parseInt(getParameterOrDefault("connecttimeout","20000")));
    } catch (Exception e) {
      // ignore
    }

    // Proxy configuration is applied only in engine mode 1.
    if(engine.getEngineMode() == 1){
      configureProxy();
    }

    // Exclude patterns are split on commas, not on the file delimiter.
    path = getParameterOrDefault("exclude","");
    StringTokenizer exclude = new StringTokenizer(path,",");
    while(exclude.hasMoreElements()){
      engine.addExclude(exclude.nextToken());
    }
    engine.setInvertExclude(new Boolean(getParameterOrDefault("invertexclude","false")).booleanValue());

    if(debug)System.out.println("jbInit(): 11");

    // loadSettings must come after the parameter reads above and before the retry settings are
    // passed on.
    loadSettings();

    engine.setMaxRetries(maxRetries);
    engine.setRetryWaitMillis(retryWaitMillis);

    // layout

    browseButton.addActionListener(this);
    browseButton.addMouseListener(this);
    sendButton.addActionListener(this);
    sendButton.addMouseListener(this);
    fileField.addMouseListener(this);
    fileField.addKeyListener(this);
    fileField.setBackground(Color.white);

    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    // A field set to zero columns is not added, leaving only the buttons.
    if(fileField.getColumns() != 0) p.add(fileField);
    p.add(browseButton);
    p.add(sendButton);

    Panel p2 = new Panel(new BorderLayout());
    l = new Label(getProperties().getProperty("LABEL.STATUS") + ": ");
    l.setForeground(textColor);
    l.addMouseListener(this);

    Panel p3 = new Panel(new FlowLayout());
    // The badge appears only for connection mode 1; update later swaps its image between secure
    // and nonsecure.
    if (connectionMode == 1) {
      p3.add(secureBadge);
    }
    p3.add(l);
    p2.add(p3,BorderLayout.WEST);
    p2.add(statusLabel,BorderLayout.CENTER);
    statusLabel.addMouseListener(this);
    statusLabel.setForeground(statusColor);

    if(debug)System.out.println("jbInit(): 12");

    Panel mainPanel = new Panel(new BorderLayout());
    mainPanel.add(p,BorderLayout.NORTH);
    mainPanel.add(p2,BorderLayout.SOUTH);

    Label title = new Label(productName);
    title.addMouseListener(this);
    title.setFont(new Font("Times New Roman",Font.BOLD,14));
    title.setForeground(statusColor);

    Label nag = new Label(unregisteredNotice);
    nag.addMouseListener(this);
    nag.setFont(new Font("Times New Roman",Font.ITALIC,10));
    nag.setForeground(textColor);

    if(debug)System.out.println("jbInit(): 13");

    // assemble

    setLayout(new BorderLayout());
    // Unlicensed copies always get the title, the main panel and the notice; licensed copies get
    // only the main panel, and only when showInterface is true.
    if (!licensed) {
      add(title, BorderLayout.NORTH);
    }
    if (showInterface || !licensed) {
      add(mainPanel, BorderLayout.CENTER);
    }
    if (!licensed) {
      add(nag, BorderLayout.SOUTH);
    }

    // prepare

    if(licensed){
      statusText = productName;
    }
    getAppletContext().showStatus(statusText);

    addMouseListener(this);

    // Send stays disabled until the field holds text; browse and keyReleased re-enable it.
    if(fileField.getText().equals("")){
      sendButton.setEnabled(false);
    }

    if(debug)System.out.println("end jbInit()");
  }

  /**
   * Asks for a password when a user is set without one, then checks user, password, server and
   * port in that order, showing the first failure. On success it locks the field and buttons,
   * re-initializes the engine and connects. The file list is not sent here; update does that once
   * the connection reports itself connected.
   */
  public void doConnect() {
    if ((user.compareTo("") != 0) && (password.compareTo("") == 0)) {
      password = Dialogs.promptPassword(this, getProperties().getProperty("DIALOG.PASSWORD.TITLE"), getProperties().getProperty("DIALOG.PASSWORD.MESSAGE") + " ", true);
    }
    if (user.compareTo("") == 0) {
      Dialogs.showMessage(this, getProperties().getProperty("DIALOG.ERROR.TITLE"), getProperties().getProperty("DIALOG.ERROR.CONFIG"));
    } else if (password.compareTo("") == 0) {
      Dialogs.showMessage(this, getProperties().getProperty("DIALOG.ERROR.TITLE"), getProperties().getProperty("DIALOG.ERROR.ENTERPASSWORD"));
    } else if (server.compareTo("") == 0) {
      Dialogs.showMessage(this, getProperties().getProperty("DIALOG.ERROR.TITLE"), getProperties().getProperty("DIALOG.ERROR.CONFIG"));
    } else if (port == 0) {
      Dialogs.showMessage(this, getProperties().getProperty("DIALOG.ERROR.TITLE"), getProperties().getProperty("DIALOG.ERROR.CONFIG"));
    } else {
      fileField.setEditable(false);
      engine.initialize();
      // With encrypt on, the server, user and password parameters are stored encoded and decoded
      // with the ek key just before use.
      if(encrypt) {
        engine.setServer(FtpApplet.unshiftChars(server, this.encryptKey));
      } else {
        engine.setServer(server);
      }
      engine.setPort(port);
      engine.setPassiveMode(passive);
      engine.setInitialRemoteDir(remoteDir);
      statusLabel.setText(getProperties().getProperty("MESSAGE.CONNECTING") + "...");
      browseButton.setEnabled(false);
      sendButton.setEnabled(false);
      if(encrypt) {
        connection = engine.connect(FtpApplet.unshiftChars(user, this.encryptKey), FtpApplet.unshiftChars(password, this.encryptKey));
      }else{
        connection = engine.connect(user, password);
      }
      // Registering as observer lets update see the connection's state changes; the file handoff
      // depends on it.
      connection.addObserver(this);
    }
  }

  public void doDisconnect() {
    engine.disconnect();
  }

  public void handleUFTPEvent(FtpEvent ev) {
    // placeholder method
  }

  /**
   * Both buttons share this handler; the send button passes true so unlicensed copies may still
   * upload by hand.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      browse();
    }
    if (e.getSource() == sendButton) {
      startTransfer(true);
    }
  }

  /**
   * Rewrites each path that does not exist, is not a wildcard and has a slash after its first
   * character, by dropping everything before that slash. For example, a missing "/abc/def.txt"
   * becomes "/def.txt". The result begins with a delimiter, which later tokenizing skips.
   */
  private String normalizeFileList(String files){
    String out = "";
    StringTokenizer st = new StringTokenizer(files,delimiter);
    File check = null;
    String f = "";
    while(st.hasMoreTokens()){
      f = st.nextToken();
      check = new File(f);
      if(!check.exists() && f.indexOf("*.") == -1 && f.indexOf("/",1) != -1){
        f = f.substring(f.indexOf("/",1),f.length());
      }
      out = out + delimiter + f;
    }
    return out;
  }

  /**
   * Fails on the first token that neither exists nor contains "*.". For a wildcard token it checks
   * only the directory part up to the last path separator, so "C:\docs\*.txt" checks "C:\docs\". A
   * list with no tokens passes, which is why callers test its length first.
   */
  public boolean verifyFiles(String list){
    boolean verified = true;
    String f = "";
    StringTokenizer st = new StringTokenizer(list,delimiter);
    File check = null;
    while (st.hasMoreTokens()) {
      f = st.nextToken();
      check = new File(f);
      if(!check.exists() && f.indexOf("*.") == -1){
        verified = false;
        break;
      }
      if(f.indexOf("*.") != -1){
        check = new File(f.substring(0,f.lastIndexOf(engine.getPathSeparator()) + 1));
        if(!check.exists()){
          verified = false;
          break;
        }
      }
    }
    return verified;
  }

  /**
   * Posts the uploaded file names to postUrl as a form body of the shape
   * f=name1;name2;&baseDir=...&totalSize=N. Each name is URL-encoded with the platform default
   * encoding, but the delimiter between names is not. It returns at once when no post URL is set,
   * and shows the file-not-exist message when the list is empty or fails verifyFiles.
   */
  public void sendFilenames() {
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }

    if(postUrl.equals("")) return;

    if(filesToSend.length() != 0 && verifyFiles(filesToSend)){
      String post = "f=";
      String s = "";
      String tempFile = "";
      Vector fileList = new Vector();
      StringTokenizer st = new StringTokenizer(filesToSend,delimiter);
      while(st.hasMoreTokens()){
        tempFile = st.nextToken();
        post = post + URLEncoder.encode(tempFile) + delimiter;
        fileList.addElement(tempFile);
      }
      // The common base path is replaced by the engine's root directory whenever it lies under
      // that root.
      String baseDir = commonBasePath(fileList);
      String rootDir = engine.getRootDirectory();
      if(baseDir.startsWith(rootDir)){
        baseDir = rootDir;
      }
      post = post + "&baseDir=" + URLEncoder.encode(baseDir);
      post = post + "&totalSize=" + totalSize;
      try{
        URL u;
        // A URL without an http, https or file scheme is treated as relative to the applet's code
        // base, and postUrl itself is overwritten, so the prefix is added only once.
        if(!postUrl.startsWith("http://") && !postUrl.startsWith("https://") && !postUrl.startsWith("file://")){
          postUrl = getCodeBase().toString() + postUrl;
        }
        u = new URL(postUrl);
        System.out.println("Sending filenames to: " + postUrl);
        DataOutputStream printout;
        URLConnection connection = u.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches (false);
        connection.setDefaultUseCaches (false);
        connection.setRequestProperty("Content-type","application/x-www-form-urlencoded");
        printout = new DataOutputStream(connection.getOutputStream());
        printout.writeBytes(post);
        printout.writeBytes("\r\n");
        printout.flush();
        printout.close();
        // The response must be read for the request to complete; the connection is then explicitly
        // disconnected when the engine asks for it.
        InputStream stream = connection.getInputStream();
        BufferedInputStream in = new BufferedInputStream(stream);
        int value = 0;
        StringBuffer sb = new StringBuffer();
        while((value = in.read()) != -1){
          sb.append((char)value);
        }
        s = new String(sb).trim();
        in.close();
        if(engine.isDisconnectHttp()){
          ((HttpURLConnection)connection).disconnect();
        }
      }catch(Exception e){
        e.printStackTrace();
      }

    } else {
      showMessageDialog(this.getProperties().getProperty("DIALOG.ERROR.TITLE"),this.getProperties().getProperty("DIALOG.ERROR.FILENOTEXIST") + ".");
    }
  }

  /**
   * Whole kilobytes by integer division, never less than 1, shown as KB below 1024 KB and
   * otherwise as MB with one decimal. For example, 500 bytes gives "1KB", and 3,000,000 bytes
   * gives 2929 KB, 2.86 MB, shown as "2.9MB". KB grouping follows the default locale.
   */
  public String bytesToKB(long bytes){
    DecimalFormat df;
    String out = "";
    long num = bytes / 1024;
    if(num == 0) num = 1;
    double kb = num / 1024.0;
    if(kb < 1){
      df = new DecimalFormat();
      out = df.format(num) + "KB";
    } else {
      df = new DecimalFormat("#.#");
      out = df.format(kb) + "MB";
    }
    return out;
  }

  /**
   * Handles two sources. For the progress object it either finishes the upload or refreshes the
   * progress text. For the connection it builds the file list once connected and passes it to the
   * engine, either as a zip or with renames and a base directory.
   */
  public void update(Observable observed, Object args) {
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    if (observed == currentTransfer) {
      // On completion: disconnect, reset the badge, remove the temporary zip, then report either
      // the cancel or the complete status. Only a completed transfer posts file names and sends
      // the log.
      if (currentTransfer.isDone()) {
        statusLabel.setText(getProperties().getProperty("MESSAGE.DISCONNECTING") + "...");
        doDisconnect();
        secureBadge.setImage(loadImage("/images/nonsecure.gif"));
        if (zipEnabled) {
          File zip = new File(engine.getTempDirectory() + engine.getPathSeparator() + zipFileName);
          zip.delete();
        }
        if(currentTransfer.isCancelled()){
          statusLabel.setText(getProperties().getProperty("MESSAGE.TRANSFERCANCELLED"));
        } else {
          statusLabel.setText(getProperties().getProperty("MESSAGE.TRANSFERCOMPLETE"));
          totalSize = currentTransfer.getTotalSize();
          if(!postUrl.equals("")){
            // The filtered list is fetched only when a post URL exists; sendFilenames returns
            // early otherwise.
            filesToSend = getFiles();
          }
          sendFilenames();
          sendLogs(log);
        }
        fileField.setEditable(true);
        // The field is cleared and send disabled, so the next upload needs a new selection.
        fileField.setText("");
        browseButton.setEnabled(true);
        sendButton.setEnabled(false);
      } else {
        String out = "";
        out = bytesToKB(currentTransfer.getBytesDone()) + " of " + bytesToKB(currentTransfer.getTotalSize());
        double rate = currentTransfer.getRate();
        String rateText = rate + "";
        // The rate string is cut, not rounded, one digit after the dot, so 12.367 shows as "12.3
        // KB/s". Infinity and NaN have no dot and fall to the next branch, which adds nothing.
        if(rateText.indexOf(".") > -1) {
          out = out + "  (" + rateText.substring(0, rateText.indexOf(".")+2) + " KB/s)";
        }else if(rate == 0.0 || rateText.equals("Infinity") || rateText.equals("NaN")) {
          out = out + "";
        } else {
          out = out + "  (" + rateText + " KB/s)";
        }
        statusLabel.setText(out);
      }
    }
    if (observed == connection) {
      if(connection.isConnected()) {
        System.out.println("Connection established, beginning transfer.");
        // The secure badge is shown only for security level 1 over an https engine URL.
        if(engine.getSecurityLevel() == 1 && engine.getUrl().startsWith("https")) {
          secureBadge.setImage(loadImage("/images/secure.gif"));
          secureBadge.repaint();
        }
        // Rebuilds the list from the field exactly as startTransfer checked it, including the
        // rename normalization, so both see the same paths.
        String files = fileField.getText();
        if(engine.isRenameEnabled()){
          files = normalizeFileList(files);
        }
        if(!site.equals("")){
          engine.setSite(site);
        }
        Vector fileList = new Vector();
        StringTokenizer st = new StringTokenizer(files,delimiter);
        while(st.hasMoreTokens()){
          fileList.addElement(st.nextToken());
        }
        // A zip failure is printed only and no status message is set for it.
        if (zipEnabled) {
          try {
            engine.createZip(engine.getTempDirectory() + engine.getPathSeparator() + zipFileName, zipPathInfo, fileList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // Renames apply only when the counts match: three files with two names means no file is
          // renamed.
          if(renameList.size() == fileList.size()){
            Hashtable table = new Hashtable();
            for(int i=0;i<fileList.size();i++){
              table.put(fileList.elementAt(i),renameList.elementAt(i));
            }
            engine.setRenameMap(table);
          }
          // The base directory is set only when the common path lies outside the engine's root
          // directory.
          String baseDir = commonBasePath(fileList);
          if(!baseDir.startsWith(engine.getRootDirectory())){
            engine.setBaseDirectory(baseDir);
          }
          engine.setFiles(fileList);
        }
        // After the handoff, a failed connection re-enables both buttons and shows the error
        // status.
        if (connection.hasFailed()){
          browseButton.setEnabled(true);
          sendButton.setEnabled(true);
          statusLabel.setText(getProperties().getProperty("MESSAGE.ERROR") + ".");
        }
      }
    }
  }

  public int getMode(){
    return mode;
  }

  /**
   * Sets a wait cursor and always writes the message to the status label; the modal-style busy
   * dialog appears only when showDialogs is on.
   */
  public void showBusyDialog(String msg) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if(showDialogs){
      busyDialog = new BusyDialog(
        getParentFrame(),
        loadImage("/images/busy.gif"),
        getProperties().getProperty("DIALOG.BUSY.TITLE"),
        msg
      );
    }
    statusLabel.setText(msg);
  }

  /**
   * Same as the other overload, but the dialog is built with the connection state and a cancel
   * button label.
   */
  public void showBusyDialog(ConnectionState state,String msg){
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if(showDialogs){
      busyDialog = new BusyDialog(
        state,
        getParentFrame(),
        loadImage("/images/busy.gif"),
        getProperties().getProperty("DIALOG.BUSY.TITLE"),
        msg,
        true,
        getProperties().getProperty("DIALOG.CANCEL")
      );
    }
    statusLabel.setText(msg);
  }

  /**
   * Restores the default cursor and disposes the dialog if one exists; it is safe to call when
   * none was shown.
   */
  public void hideBusyDialog() {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    if (busyDialog != null) {
      busyDialog.setVisible(false);
      busyDialog.dispose();
      busyDialog = null;
    }
  }

  public void setPassword(String p) {
    password = p;
  }

  public void setUsername(String u) {
    user = u;
  }

  public void setServer(String s) {
    server = s;
  }

  /**
   * A non-numeric string leaves the previous port in place after printing the exception.
   */
  public void setPort(String p) {
    try {
      port = Integer.parseInt(p);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getPassword() {
    return password;
  }

  public String getUsername() {
    return user;
  }

  public String getServer() {
    return server;
  }

  public String getPort() {
    return "" + port;
  }

  // file list stuff

  public void clearFiles() {
    fileField.setText("");
  }

  public void clearFileFilters() {
    fileDialog.clearHistory();
  }

  /**
   * Only stores the title; browseMulti applies it on the next browse, while browseNative uses the
   * language property title.
   */
  public void setFileDialogTitle(String title) {
    fileDialogTitle = title;
  }

  public void addFileFilter(String filter) {
    fileDialog.addEntry(filter);
  }

  /**
   * Ignores an empty path and otherwise appends with a leading delimiter even when the field is
   * empty. Tokenizing skips that empty first token.
   */
  public void addFile(String in) {
    if (in.compareTo("") == 0) {
      return;
    }
    String files = fileField.getText();
    files = files + delimiter + in;
    fileField.setText(files);
    fileField.setCaretPosition(fileField.getText().length());
  }

  public String getLog() {
    return log;
  }

  /**
   * Runs the field's paths through the engine's filter and joins what remains with a delimiter
   * after each entry, so "a;b" with both kept becomes "a;b;".
   */
  public String getFiles(){
    String files = fileField.getText();
    Vector fileList = new Vector();
    StringTokenizer st = new StringTokenizer(files,delimiter);
    while(st.hasMoreTokens()){
      fileList.addElement(st.nextToken());
    }
    Vector filteredList = engine.filterFiles(fileList);
    files = "";
    String out = "";
    for(int i=0;i<filteredList.size();i++){
      out = filteredList.elementAt(i).toString();
      files = files + out + delimiter;
    }
    return files;
  }

  /**
   * Returns false when no success URL is configured, so the caller can fall back. With
   * appendFilesToUrl, the transferred names are joined with the delimiter, added after "?" or "&"
   * depending on whether the URL already has a query, and the trailing delimiter is removed. For
   * example, "done.php" with a.txt and b.txt becomes "done.php?filesTransferred=a.txt;b.txt". This
   * requires currentTransfer to be a FtpSession.Transfer.
   */
  public boolean redirectSuccess() {
    String out = "";
    if (callUrlAfterTransfer.equals("")) {
      return false;
    }
    if (appendFilesToUrl) {
      Vector files = ((FtpSession.Transfer)currentTransfer).getTransferredFiles();
      String prefix = getParameterOrDefault("filesTransferredParameter","filesTransferred") + "=";
      if(callUrlAfterTransfer.indexOf("?") != -1){
        out = "&" + prefix;
      } else {
        out = "?" + prefix;
      }
      for(int i=0;i<files.size();i++){
        out = out + URLEncoder.encode(files.elementAt(i).toString()) + delimiter;
      }
      if(out.endsWith(delimiter)){
        out = out.substring(0,out.length()-delimiter.length());
      }
    }
    return showPageInTarget(callUrlAfterTransfer + out, callUrlTarget);
  }

  /**
   * Each redirect helper returns false when its URL is empty, otherwise the result of
   * showPageInTarget.
   */
  public boolean redirectError() {
    if (transferErrorUrl.equals("")) {
      return false;
    }
    return showPageInTarget(transferErrorUrl, transferErrorTarget);
  }

  public boolean redirectCancel() {
    if (transferCancelUrl.equals("")) {
      return false;
    }
    return showPageInTarget(transferCancelUrl, transferCancelTarget);
  }

  public boolean redirectOtherError(){
    if(otherErrorUrl.equals("")){
      return false;
    }
    return showPageInTarget(otherErrorUrl,otherErrorTarget);
  }

  public boolean redirectFileNotExist() {
    if (fileNotExistUrl.equals("")) {
      return false;
    }
    return showPageInTarget(fileNotExistUrl,fileNotExistTarget);
  }

  /**
   * Chooses the native AWT dialog or the multi-select chooser, then enables send only if the field
   * ended up non-empty.
   */
  public void browse() {
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    if(browseNative){
      browseNative();
    } else {
      browseMulti();
    }
    if(fileField.getText().equals("")){
      sendButton.setEnabled(false);
    } else {
      sendButton.setEnabled(true);
    }
  }

  /**
   * Reads the selection right after setVisible returns, so the chooser must block until it is
   * closed. A new selection is appended after a delimiter unless the field was empty.
   */
  public void browseMulti(){
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    try {
      fileDialog.setTitle(fileDialogTitle);
      fileDialog.setSeparator(delimiter);
      fileDialog.navigateTo(localDir);
      fileDialog.setVisible(true);
      String selectedPath = fileDialog.getSelectedPath();
      if (selectedPath != null) {
        if (fileField.getText().equals("")) {
          fileField.setText(fileDialog.getSelectedPath());
        } else {
          fileField.setText(fileField.getText()
            + delimiter
            + fileDialog.getSelectedPath());
        }
      }
      // The remembered directory loses one trailing separator, so "/home/u/" is stored as
      // "/home/u".
      if (rememberDir) {
        localDir = fileDialog.getCurrentPath();
        if ( localDir.endsWith(engine.getPathSeparator())) {
          localDir = localDir.substring(0, localDir.length() - 1);
        }
      }
      // Clears the chooser's file name so the next browse does not start preselected.
      fileDialog.setFileName("");
      fileField.setCaretPosition(fileField.getText().length());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the platform FileDialog in load mode, starting in the directory the engine gives for 2,
   * and appends directory plus file name to the field.
   */
  public void browseNative(){
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    try {
      FileDialog fd = new FileDialog(getParentFrame(), getProperties().getProperty("FILEDIALOG.TITLE"), FileDialog.LOAD);
      fd.setDirectory(engine.getDirectoryFor(2));
      // Centers the dialog over the parent frame. A frame at 100,100 sized 800 by 600 with a 400
      // by 300 dialog places it at 300,250.
      fd.setLocation(getParentFrame().getLocation().x
        + ((getParentFrame().getSize().width / 2)
        - (fd.getSize().width / 2)),
        getParentFrame().getLocation().y
        + ((getParentFrame().getSize().height / 2)
        - (fd.getSize().height / 2)));
      fd.setVisible(true);
      String selectedPath = fd.getFile();
      if (selectedPath != null) {
        if (fileField.getText().equals("")) {
          fileField.setText(fd.getDirectory() + fd.getFile());
        } else {
          fileField.setText(fileField.getText()
            + delimiter
            + fd.getDirectory()
            + fd.getFile());
        }
      }
      if (rememberDir) {
        localDir = fd.getDirectory();
        if ( localDir.endsWith(engine.getPathSeparator())) {
          localDir = localDir.substring(0, localDir.length() - 1);
        }
      }
      fd.setFile("");
      fileField.setCaretPosition(fileField.getText().length());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Script entry point; passing false makes startTransfer refuse it on an unlicensed copy.
   */
  public void upload(){
    startTransfer(false);
  }

  /**
   * Checks the license for script calls, normalizes and verifies the field's paths, and then
   * connects only when the engine is not already connected. It sends no files itself; that happens
   * in update once the connection is established.
   */
  protected void startTransfer(boolean buttonPushed) {
    if (!licensed && !buttonPushed) {
      System.out.println("Uploading with the script interface is only available in the licensed version.");
      return;
    }
    if(engine.getEngineMode() != 2 && engine.getEngineMode() != 3) {
      PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege("UniversalFileAccess");
      PrivilegeManager.enablePrivilege("UniversalConnect");
      PrivilegeManager.enablePrivilege("UniversalAccept");
      PrivilegeManager.enablePrivilege("UniversalExecAccess");
    }
    String files = fileField.getText();
    if(engine.isRenameEnabled()){
      files = normalizeFileList(files);
    }
    // An empty or unverifiable list redirects to the file-not-exist URL if one is set, and shows
    // an error dialog otherwise.
    if(files.length() == 0 || !verifyFiles(files)){
      if(!redirectFileNotExist()){
        showMessageDialog(this.getProperties().getProperty("DIALOG.ERROR.TITLE"),this.getProperties().getProperty("DIALOG.ERROR.FILENOTEXIST") + ".");
      }
    } else {
      if (!engine.isConnected()) {
        doConnect();
      }
    }
  }

  /**
   * Only the exact string "true" enables zipping; anything else disables it.
   */
  public void setZip(String enable){
    if(enable.equals("true")){
      zipEnabled = true;
    } else {
      zipEnabled = false;
    }
  }

  public void setZipFileName(String s){
    zipFileName = s;
  }

  /**
   * Only the exact string "false" disables passive mode; any other value enables it.
   */
  public void setPassive(String pass){
    if(pass.equals("false")){
      passive = false;
    } else {
      passive = true;
    }
  }

  public void setCallURLAfterTransfer(String url,String target){
    callUrlAfterTransfer = url;
    callUrlTarget = target;
  }

  public void setCallURLAfterTransfer(String url){
    callUrlAfterTransfer = url;
    callUrlTarget = "_self";
  }

  /**
   * Also moves the chooser to the new directory right away.
   */
  public void setLocalDir(String dirname){
    localDir = dirname;
    fileDialog.navigateTo(localDir);
  }

  public void setRemoteDir(String dirname){
    remoteDir = dirname;
  }

  /**
   * Goes straight to the engine without updating createDirOnStartup.
   */
  public void setCreateDirectoryOnStartup(String path){
    engine.setCreateDirectory(path);
  }

  public boolean showConfirm(String title,String message){
    return Dialogs.confirm(this,title,message);
  }

  /**
   * Auto resume is checked first and returns 0 without asking, disabled resume returns 3, and only
   * otherwise is the user asked.
   */
  public int showConfirmResume(String title,String message){
    if(resumeAuto){
      return 0;
    }
    if(resumeDisabled){
      return 3;
    }
    return Dialogs.confirmResume(this,title,message);
  }

  /**
   * Without confirmOverwrite, returns 0 and shows no prompt.
   */
  public int showConfirmMultiple(String title,String message){
    if(confirmOverwrite){
      return Dialogs.confirmMultiple(this,title,message);
    }
    return 0;
  }

  /**
   * The message always reaches the status label, so it stays visible when dialogs are turned off.
   */
  public void showMessageDialog(String title,String message){
    statusLabel.setText(message);
    if(showDialogs){
      Dialogs.showMessage(this,title,message);
    }
  }

  /**
   * Storing the info and observing it is what lets update follow progress and finish the upload;
   * without this call, update never sees the transfer end.
   */
  public void showProgressDialog(FtpSession.ProgressInfo info){
    if(showDialogs) {
      new ProgressDialog(info, this, getParentFrame(), showTotalProgress).setVisible(true);
    }
    statusLabel.setText(getProperties().getProperty("MESSAGE.TRANSFERRING") + "...");
    currentTransfer = info;
    info.addObserver(this);
  }

  /**
   * Both enter and exit re-show statusText in the browser status bar, since other page content may
   * have replaced it.
   */
  public void mouseEntered(MouseEvent e) {
    getAppletContext().showStatus(statusText);
  }

  public void mouseExited(MouseEvent e) {
    getAppletContext().showStatus(statusText);
  }

  public void mousePressed(MouseEvent me) {
    // required by the MouseListener interface
  }

  public void mouseReleased(MouseEvent me) {
    // required by the MouseListener interface
  }

  public void mouseClicked(MouseEvent e) {
    // required by the MouseListener interface
  }

  public String getIRemoteDir(){
    return "";
  }

  public void setRemoteServer(String dirname){
    // do nothing
  }

  /**
   * Messages are concatenated with no separator; the accumulated log is sent by sendLogs after a
   * completed transfer and returned by getLog.
   */
  public void display(String message) {
    if(debug)System.out.println(message);
    log = log + message;
  }

  public void display(Throwable t) {
    t.printStackTrace();
  }

  public void keyPressed(KeyEvent e) {
    // do nothing
  }

  /**
   * Whitespace-only text counts as empty and disables send.
   */
  public void keyReleased(KeyEvent e) {
    if(!fileField.getText().trim().equals("")){
      sendButton.setEnabled(true);
    } else {
      sendButton.setEnabled(false);
    }
  }

  public void keyTyped(KeyEvent e) {
    // do nothing
  }

}
