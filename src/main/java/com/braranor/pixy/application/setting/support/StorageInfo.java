/*
 * Reports free space on the data partition or on external storage, both as raw bytes and as a
 * readable size.
 */
package com.braranor.pixy.application.setting.support;

import android.os.Environment;
import android.os.StatFs;

import java.math.BigDecimal;

public class StorageInfo {

	public static long availableBytes(boolean isExternal) {

		String path = isExternal ?
				Environment.getExternalStorageDirectory().getPath() :
				dataDirectoryPath() ;

		// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
		// gives 4,096,000.
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		return (availableBlocks * blockSize);
	}

	public static String dataDirectoryPath() {
		return Environment.getDataDirectory().getPath();
	}

	public static String formatFreeSpace(boolean isExternal){
		long availableBytes = availableBytes(isExternal);
		double kbSize = availableBytes / 1024D;
		double mbSize = kbSize / 1024D;
		double gbSize = mbSize / 1024D;
		// Uses GB from 1 GB up and MB below that, each rounded half-up to two decimals; for
		// example, 4,096,000 bytes becomes "4096000 (3.91MB)".
		if(gbSize >= 1){
			return availableBytes + " (" + new BigDecimal(gbSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB)";
		}else{
			return availableBytes + " (" + new BigDecimal(mbSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB)";
		}

	}
	
}
