package unlimited.ftp;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;
import unlimited.zip.ZipWriter;

/**
 * Collects the listed files, writes them into a zip on a worker thread, then starts a TransferTask
 * for the result.
 */
public class ZipCreator extends FtpSession {
    
    // the remote directory handed to the zip writer
    private String remoteDirectory = "/";

    /**
     * Generate a zip file from the given list of files starting at rootdir Steps
     * through directories descending.
     */
    public void createZip(final String zipFile, boolean relativePaths,
            Vector filesToZip) throws Exception {
        // The busy dialog stays up while files are listed. ZipTask hides it.
        listener.showBusyDialog(listener.getProperties().getProperty(
                "DIALOG.BUSY.CREATINGZIP")
                + "...");
        Vector filesList = new Vector();

        for (int i = 0; i < filesToZip.size(); i++) {
            String path = (String) filesToZip.elementAt(i);
            // The listings of every requested path are merged into one Vector.
            filesList = merge(filesList, listFiles(path));
        }
        // Nothing starts unless isReady() is true. With encryptKey set, the method returns without
        // zipping. Either way the busy dialog is hidden.
        if (isReady()) {
            if (encryptKey) {
                listener.hideBusyDialog();
                return;
            } else {
                File f = new File(zipFile);
                ZipTask task = new ZipTask(f, relativePaths, filesList);
                new Thread(task).start();
            }
        } else {
            listener.hideBusyDialog();
        }
    }

    class ZipTask implements Runnable {
        File zipFile;

        boolean relativePaths;

        Vector files;

        FtpSession.ProgressInfo progressDialog = null;

        /**
         * relativePaths comes from createZip and is passed on to ZipWriter.write.
         */
        public ZipTask(File zipFile, boolean relativePaths, Vector files) {
            this.zipFile = zipFile;
            this.files = files;
            this.relativePaths = relativePaths;
        }

        public void run() {

            // Privileges are requested unless the engine runs on a Sun (2) or Apple (3) JVM.
            if (getEngineMode() != 2 && getEngineMode() != 3) {
                // Need to do this since the following actions need privileges
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalConnect");
                PrivilegeManager.enablePrivilege("UniversalAccept");
                PrivilegeManager.enablePrivilege("UniversalExecAccess");
            }

            boolean error = false;
            try {
                TransferTask task;
                // A single file ending in ".zip", in any case, is transferred as is.
                if (files.size() == 1
                        && files.elementAt(0).toString().toLowerCase().endsWith(".zip")) {
                    task = new TransferTask(files);
                } else {
                    String rootDir = "";
                    rootDir = getLocalDirectory();
                    // A bare "\\" local directory is passed as an empty root.
                    if(rootDir.equals("\\"))
                        rootDir = "";
                    ZipWriter.write(zipFile, relativePaths,
                                                           rootDir, files, getZipOptions(),
                                                           remoteDirectory);
                    listener.hideBusyDialog();
                    Vector zips = new Vector();
                    zips.addElement(zipFile.getAbsolutePath());
                    task = new TransferTask(zips);
                    // The transfer is told this zip was generated here, not chosen by the user.
                    task.setGeneratedFile(true);
                }
                new Thread(task).start();
            } catch (Exception ioe) {
                error = true;
                listener.display(ioe);
                return;
            } finally {
                // The finally block runs even after the return in catch, so the busy dialog is
                // hidden on both paths.
                listener.hideBusyDialog();
                if (error && !listener.redirectOtherError()) {
                    listener.showMessageDialog("Error",
                            "Could not create Zip file");
                }
            }
        }
    }
    
    /**
     * Sets the remote directory that is handed to the zip writer.
     */
    public void setRemoteDirectory(String remote) {
        this.remoteDirectory = remote;
    }
    
    public String getRemoteDirectory() {
        return remoteDirectory;
    }

}
