package unlimited.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a list of local files into one zip file.
 */
public class ZipWriter {

	/**
	 * One entry a file: with relativePaths its path below rootDir ("" = below the file-system
	 * root), else its bare name; every entry goes under remoteDirectory (without its leading "/").
	 */
	public static void write(File zip, boolean relativePaths, String rootDir, Vector files, int level,
			String remoteDirectory) throws IOException {
		String prefix = remoteDirectory;
		while (prefix.startsWith("/"))
			prefix = prefix.substring(1);
		if (!prefix.equals("") && !prefix.endsWith("/"))
			prefix = prefix + "/";
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.setLevel(level);
		try {
			byte[] buffer = new byte[32768];
			for (int i = 0; i < files.size(); i++) {
				File file = new File((String) files.elementAt(i));
				String name = file.getName();
				if (relativePaths) {
					name = file.getAbsolutePath();
					if (name.startsWith(rootDir))
						name = name.substring(rootDir.length());
					name = name.replace(File.separatorChar, '/');
					while (name.startsWith("/"))
						name = name.substring(1);
				}
				out.putNextEntry(new ZipEntry(prefix + name));
				InputStream in = new FileInputStream(file);
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				in.close();
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
