/*
 * Orders File objects by last-modified time, oldest first, for FileCache's trim step: 100 against
 * 200 gives -1, and equal times give 0.
 */
package com.dravinex.zqUtil.share;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator {
    final FileCache owner;
    FileAgeComparator(FileCache cache) {
        owner = cache;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        File f1 = (File)obj1;
        File f2 = (File)obj2;
        return f1.lastModified() <= f2.lastModified() ? (f1.lastModified() != f2.lastModified() ? -1 : 0) : 1;
    }
}
