/*
 * Tests whether a file name's extension is in a list of accepted extensions, for use as a
 * FilenameFilter, and formats that list with a description. Lookups use exact Vector membership on
 * the lowercased text after the last dot, so stored extensions should be lowercase and carry no
 * dot.
 */
package unlimited.filefilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class ExtensionFilter implements FilenameFilter {
	Vector extensions = new Vector();
	String description = "";

	public ExtensionFilter() {}

	public ExtensionFilter(String desc) {
		description = desc;
	}

	public ExtensionFilter(String desc, Vector exts) {
		description = desc;
		extensions = exts;
	}

	public boolean accept(File dir, String filename) {
		return extensions.contains(extractExtension(filename));
	}

	private String extractExtension(String filename) {
		// A name with no dot is compared whole and not lowercased; "Photo.JPG" yields "jpg" and
		// "a.tar.gz" yields "gz".
		if(filename.indexOf(".") == -1)
			return filename;
		else
			return filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
	}
	
	public boolean matchesExtension(String filename) {
		String ext = extractExtension(filename);
		if(extensions.contains("*"))
			return true;
		return extensions.contains(ext);
	}

	public void addExtension(String ext) {
		extensions.addElement(ext);
	}

	public void setDescription(String desc) {
		description = desc;
	}
	
	public String getDescription() {
		return description;
	}

	public Vector getExtensions() {
		// Otherwise the field itself is returned, so changes made by the caller reach this filter.
		if(extensions.contains("*"))
			return new Vector();
		return extensions;
	}

	public String toString() {
		String desc = description + " (";
		for(int i = 0; i < extensions.size(); i++) {
			desc += "*." + extensions.elementAt(i);
			if(i != extensions.size() - 1)
				desc += ",";
		}
		desc += ")";
		return desc;
	}
}
