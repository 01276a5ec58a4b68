/*
 * Maps a file to its media ids and can invalidate that mapping.
 */
package com.braranor.pixy.application.picture;

import java.io.File;

public interface FileMediaIndex {

	public Integer[] queryMediaIds(File file);

	public void invalidate(File file);

}
