/*
 * Checks how FtpSession maps a local path to a remote name under its settings, and how it expands
 * folders and patterns into files and applies excludes; ExtensionFilter's matching is checked
 * along the way.
 */
package unlimited.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unlimited.filefilter.ExtensionFilter;

/** The engine's rules for remote names and file lists. */
public class FtpSessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void remoteNamesFollowTheSettings() {
		FtpSession session = new FtpSession();
		String path = "/data/photos/Café 'x'.jpg";
		// By default the path is flattened to its bare name.
		assertEquals("Café 'x'.jpg", session.remoteName(path));
		session.setFlattenPaths(false);
		assertEquals("data/photos/Café 'x'.jpg", session.remoteName(path));
		session.setBaseDirectory("/data");
		session.setRemoveAccents(true);
		session.setRemoveSpaces(true);
		// The base directory "/data" is cut off, "é" becomes "e", and the space and quotes are
		// gone, which gives "Cafex.jpg".
		assertEquals("photos/Cafex.jpg", session.remoteName(path));
		Hashtable map = new Hashtable();
		map.put(path, "renamed.jpg");
		session.setRenameMap(map);
		// A rename-map entry for the full local path wins over every other setting.
		assertEquals("renamed.jpg", session.remoteName(path));
	}

	@Test
	public void listFilesExpandsFoldersAndPatternsLessTheExcludes() throws Exception {
		File dir = tmp.getRoot();
		String a = tmp.newFile("a.txt").getPath();
		String b = tmp.newFile("b.EXE").getPath();
		tmp.newFolder("sub");
		String c = tmp.newFile("sub/c.txt").getPath();
		FtpSession session = new FtpSession();
		// Folders are listed recursively, and a.txt and b.EXE come before the contents of sub.
		assertEquals(List.of(a, b, c), session.listFiles(dir.getPath()));
		// A pattern matches only in its own folder, so sub/c.txt is left out.
		assertEquals(List.of(a), session.listFiles(dir.getPath() + "/*.txt"));
		session.addExclude("exe");
		// "exe" excludes b.EXE regardless of case, and a.txt, given both directly and through the
		// folder, appears once.
		assertEquals(List.of(a, c), session.filterFiles(new Vector(List.of(a, dir.getPath()))));
		session.setInvertExclude(true);
		// Inverting keeps only the excluded files.
		assertEquals(List.of(b), session.listFiles(dir.getPath()));

		ExtensionFilter filter = new ExtensionFilter("Text", new Vector(List.of("txt")));
		assertTrue(filter.matchesExtension("a.TXT"));
		assertFalse(filter.matchesExtension("README"));
		filter.addExtension("*");
		// "*" makes the filter accept names without an extension.
		assertTrue(filter.matchesExtension("README"));
	}
}
