package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import app.banner.ExitDialog;
import app.banner.PendingInstallView;
import app.banner.SystemDialogWatcher;
import app.banner.SystemKeyListener;
import app.cache.AppSettings;
import app.cache.PageStore;
import kb.sj.app.AppDownloadInfo;

/**
 * 示例宿主：宿主应用调用本库的部分，广告后台为 stubs/ 中的替身
 */
public class ExampleActivity extends Activity {

	/** 广告后台替身的地址，可由系统属性 backend 指定 */
	static final String BACKEND = System.getProperty("backend", "http://127.0.0.1:8765");

	private SystemDialogWatcher watcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any library call that may send a report.
		AppSettings.setReportUrl(BACKEND + "/report");
		List pending = PageStore.getInstance(this).getRetryPages();
		// With no retry rows, the activity keeps its empty default content.
		if (!pending.isEmpty()) {
			setContentView(new PendingInstallView(this, pending));
		}
		watcher = new SystemDialogWatcher(this);
		watcher.setListener(new SystemKeyListener() {
			@Override
			public void onHomeKey() {
				System.out.println("home key");
			}

			@Override
			public void onRecentApps() {
				System.out.println("recent apps key");
			}
		});
		watcher.register();
	}

	@Override
	public void onBackPressed() {
		AppDownloadInfo info = new AppDownloadInfo();
		info.setTaskId(42);
		info.setAppName("示例应用");
		info.setPackageName("com.example.promo");
		info.setDescription("com.example.promo");
		info.setUrl(BACKEND + "/icon.png");
		info.setDownloadUrl(BACKEND + "/promo.apk");
		new ExitDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("exit dialog listener got tag " + v.getTag());
			}
		}).showApp(info);
	}

	@Override
	protected void onDestroy() {
		// Pairs with register() in onCreate, so the receiver does not outlive the activity.
		watcher.unregister();
		super.onDestroy();
	}
}
