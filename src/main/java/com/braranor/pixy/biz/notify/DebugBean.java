/*
 * Holds a debug log-capture command parsed from JSON: how long to capture, when to upload, where
 * to upload, and whether an upload is in progress.
 */
package com.braranor.pixy.biz.notify;

import com.braranor.pixy.base.ConfigPlaceholder;

/**
 * 调试用
 */
public class DebugBean extends ConfigPlaceholder {
	public long time;
	public long uploadTime;// 上传日志的时间节点
	public String uploadpath;
	private boolean isUploading;

	public boolean isUploading() {
		return isUploading;
	}

	public void setIsUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}
}
