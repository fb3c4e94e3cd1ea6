/*
 * A mutable row for PageStore tables a and b, with public fields and setters. DownloadManager
 * fills in the task id, app name, description, key, path, byte count, status and time for a
 * finished download. Fields that are not set stay 0 or null.
 */
package download;

/**
 * PageStore 表 a 与表 b 的一行记录
 */
public class DownloadRecord {

	public int taskId;
	/**
	 * File length in bytes, kept as an int.
	 */
	public int bytes;
	public int state;
	public int time;
	public int status;
	public int startOffset;
	public int totalSize;
	public int priority;
	public int notified;
	public int failCount;
	public int sendLimit;
	public int sentCount;
	public int finished;
	public String appName;
	/**
	 * DownloadManager stores the package name here, the same key used in ApkInstaller's file
	 * names.
	 */
	public String key;
	public String path;
	public String description;
	/**
	 * Milliseconds since the epoch, taken from System.currentTimeMillis.
	 */
	public long lastModified;

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setBytes(int bytes) {
		this.bytes = bytes;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setNotified(int notified) {
		this.notified = notified;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public void setSendLimit(int sendLimit) {
		this.sendLimit = sendLimit;
	}

	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
