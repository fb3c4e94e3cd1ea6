package download;

/**
 * PageStore 表 a 与表 b 的一行记录
 */
public class DownloadRecord {

	public int taskId;
	public int bytes;
	public int groupId;
	public int downloaded;
	public int status;
	public int startOffset;
	public int totalSize;
	public int priority;
	public int mode;
	public int speedLimit;
	public int kind;
	public int flags;
	public int networkType;
	public String appName;
	public String key;
	public String path;
	public String description;
	public long lastModified;

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setBytes(int bytes) {
		this.bytes = bytes;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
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

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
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
