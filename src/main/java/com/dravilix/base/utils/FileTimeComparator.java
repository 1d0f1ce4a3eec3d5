/*
 * Orders File objects by ascending last-modified time for raw-typed sorting. compare casts both
 * arguments to File, so other element types throw ClassCastException.
 */
package com.dravilix.base.utils;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compareLastModified((File) o1, (File) o2);
	}
	
	public int compareLastModified(File file1, File file2) {
		int returnValue;
		if (file1.lastModified() > file2.lastModified()) {
			returnValue = 1;
		} else if (file1.lastModified() < file2.lastModified()) {
			returnValue = -1;
		} else {
			returnValue = 0;
		}
		return returnValue;
	}
}
