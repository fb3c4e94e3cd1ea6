/*
 * Describes one promotion and is filled in by the caller. Being Serializable, it can travel whole
 * as the "i" extra that ServiceDispatcher reads back. The downloader takes its task id, package
 * name and download URL to name, fetch and record the APK.
 */
package kb.sj.app;

/**
 * 推广应用信息，由调用方填写
 */
public class AppDownloadInfo implements java.io.Serializable {

	/** 任务id */
	private int taskId;
	/** 应用名称 */
	private String appName;
	/** 应用包名 */
	private String packageName;
	/** 应用描述，弹窗以它判断应用是否已安装 */
	private String description;
	/** 图标地址，多个以逗号分隔，展示第一个 */
	private String url;
	/** 下载模式，-1为取后台设定值 */
	private int retryCount = -1;
	/** APK 下载地址 */
	private String downloadUrl;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * ExitDialogTest passes -1, 0, 1 and 3 here, the same values AppSettings uses for its download
	 * mode.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * fetch opens this with java.net.URL, so it must be an absolute URL.
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
