/*
 * Checks the entry names ZipWriter produces: each test zips a root file and a sub-folder file from
 * a fresh temporary folder, then reads the names back with ZipFile.
 */
package unlimited.zip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String entries(boolean relativePaths, String rootDir) throws Exception {
		tmp.newFolder("sub");
		Vector files = new Vector(List.of(tmp.newFile("a.txt").getPath(), tmp.newFile("sub/b.txt").getPath()));
		File zip = new File(tmp.getRoot(), "out.zip");
		ZipWriter.write(zip, relativePaths, rootDir, files, 9, "/incoming");
		ZipFile z = new ZipFile(zip);
		// Names come out in the archive's stored order, so each expected string checks their order
		// as well as the names themselves.
		String names = z.stream().map(e -> e.getName()).toList().toString();
		z.close();
		return names;
	}

	@Test
	public void withRelativePathsEntriesArePathsBelowTheRoot() throws Exception {
		// The "/incoming" argument shows up as an "incoming/" prefix with no leading slash.
		assertEquals("[incoming/a.txt, incoming/sub/b.txt]", entries(true, tmp.getRoot().getPath()));
	}

	@Test
	public void withoutRelativePathsEntriesAreBareNames() throws Exception {
		assertEquals("[incoming/a.txt, incoming/b.txt]", entries(false, ""));
	}
}
