/*
 * Shows an exit-confirmation dialog that cannot be cancelled and that can also promote one app
 * through its icon. The views are built in onCreate, which the framework runs on the first show,
 * so showApp calls show before it touches them. showApp then loads the first icon URL and reveals
 * the icon area only when a bitmap comes back. Tapping the icon goes through ShowDownloadListener,
 * which either calls confirmDownload at once or reveals the download button, and that button calls
 * confirmDownload too. The exit and cancel buttons report to the caller through confirmListener,
 * and the view tag tells the two apart.
 */
package app.banner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdUtils;
import app.ads.ApkInstaller;
import app.ads.DeviceUtils;
import app.ads.ImageLoader;
import app.ads.Logger;
import app.cache.AppSettings;
import download.DownloadManager;
import ad.report.ReportTask;

public class ExitDialog extends Dialog {

	private static final String LOG_TAG = ExitDialog.class.getName();

	/**
	 * 根布局
	 */
	private LinearLayout rootLayout;
	/**
	 * 提示文本 内容为"确定要退出应用吗?"
	 */
	private TextView messageView;

	/**
	 * 下载出来的图片
	 */
	private ImageView iconView;

	/**
	 * 立刻下载按钮 正常情况下则为隐藏 点击图标后按下载模式决定是否显示
	 * -1为取后台设定值
	 */
	Button downloadButton;

	/**
	 * 当前展示的推广应用信息
	 */
	kb.sj.app.AppDownloadInfo appInfo;

	/**
	 * 退出或取消时回调用户代码，tag为1表示退出，0表示取消
	 */
	View.OnClickListener confirmListener;
	/**
	 * Host activity: it is the context for every view and the activity that the exit button
	 * finishes.
	 */
	Activity activity;

	/**
	 * 图标与立即下载按钮的容器
	 */
	private RelativeLayout downloadContainer;
	private LinearLayout buttonRow;
	private Button exitButton;
	private Button cancelButton;
	/**
	 * Scratch params object that initView replaces with a fresh instance before each view, so no
	 * two views share one.
	 */
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * 应用下载管理器
	 */
	private DownloadManager downloadManager;

	public ExitDialog(Activity activity, View.OnClickListener listener) {
		super(activity);
		this.activity = activity;
		confirmListener = listener;
	}

	/**
	 * The pressed state is added before the enabled state because a StateListDrawable uses the
	 * first entry that matches. A pressed enabled button matches both entries, so reversing the
	 * order would hide the pressed color.
	 */
	private StateListDrawable makeColorStates(int width, int height) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				ImageLoader.createSolidDrawable(-8070624,
						width, height));
		states.addState(new int[] { android.R.attr.state_enabled },
				ImageLoader.createSolidDrawable(-9319149,
						width, height));

		return states;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {

		// Created here rather than in the constructor, so confirmDownload relies on the dialog
		// having been shown once.
		downloadManager = new DownloadManager(activity);

		int titlePadding = AdUtils.dp2px(activity, 2);

		int defaultSpace = AdUtils.dp2px(activity, 3);

		// 5dp
		int dp5 = AdUtils.dp2px(activity, 5);
		// 8dp
		int padding = AdUtils.dp2px(activity, 8);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 浅灰色背景 #ededed
		rootLayout.setBackgroundColor(Color.rgb(0xed, 0xed, 0xed));
		rootLayout.setLayoutParams(layoutParams);

		messageView = new TextView(activity);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = padding;
		messageView.setLayoutParams(layoutParams);

		messageView.setPadding(0, titlePadding, 0, titlePadding);
		messageView.setGravity(Gravity.CENTER);
		messageView.setBackgroundColor(Color.rgb(76, 153, 236));
		messageView.setTextColor(Color.WHITE);
		messageView.setText("确定要退出应用吗？");
		messageView.setPadding(padding, dp5, padding, dp5);
		rootLayout.addView(messageView);

		/**
		 * 控件的Id
		 */
		// 图标
		int ICON_VIEW_ID = 100007;
		// 下载按钮
		int NOW_LOAD_VIEW_ID = 100004;
		// 图标下载容器
		this.downloadContainer = new RelativeLayout(activity);
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		downloadContainer.setLayoutParams(downloadParams);
		// Hidden until showApp gets an icon bitmap, so a dialog without a promoted app shows only
		// the message and the buttons.
		downloadContainer.setVisibility(View.GONE);
		// 加到弹出布局中
		rootLayout.addView(this.downloadContainer);

		iconView = new ImageView(activity);
		iconView.setId(ICON_VIEW_ID);

		LinearLayout.LayoutParams iconParam;

		// The icon is square: 42×5dp = 210dp a side in portrait and 50×5dp = 250dp in landscape,
		// and the message text is one size larger in landscape.
		if (!DeviceUtils.isLandscape(activity)) {
			messageView.setTextSize(18.0f);
			iconParam = new LinearLayout.LayoutParams(dp5 * 42, dp5 * 42);
		} else {
			messageView.setTextSize(19.0f);
			iconParam = new LinearLayout.LayoutParams(dp5 * 50, dp5 * 50);
		}

		iconParam.gravity = Gravity.CENTER;
		iconView.setLayoutParams(iconParam);

		iconView.setPadding(defaultSpace, 0, defaultSpace, 0);

		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setClickable(true);
		iconView.setOnClickListener(new ShowDownloadListener(this));

		this.downloadContainer.addView(iconView);

		downloadButton = new Button(activity);
		downloadButton.setId(NOW_LOAD_VIEW_ID);
		downloadButton.setGravity(Gravity.CENTER);

		// A 110dp × 40dp button aligned to the icon's bottom edge with a 15dp margin and centred,
		// so it overlays the lower part of the icon rather than sitting below it; its drawable is
		// sized from the same params.
		RelativeLayout.LayoutParams nowLayoutParams = new RelativeLayout.LayoutParams(dp5*22, dp5*8);
		nowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ICON_VIEW_ID);
		nowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nowLayoutParams.bottomMargin = dp5*3;

		downloadButton.setBackgroundDrawable(makeColorStates(nowLayoutParams.width, nowLayoutParams.height));
		downloadButton.setTextSize(19.0f);
		downloadButton.setTextColor(Color.WHITE);
		downloadButton.setVisibility(View.GONE);
		downloadButton.setPadding(-1, -1, -1, -1);
		downloadButton.setText("立即下载");
		downloadButton.setLayoutParams(nowLayoutParams);
		/**
		 * 点击事件
		 */
		downloadButton.setOnClickListener(new ConfirmListener(this));
		this.downloadContainer.addView(downloadButton);

		/**
		 * 按钮
		 */
		buttonRow = new LinearLayout(activity);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = dp5;
		layoutParams.topMargin = dp5 * 2;
		buttonRow.setPadding(dp5, 0, dp5, 0);
		buttonRow.setLayoutParams(layoutParams);
		// A weight sum of 2, with each button at width 0 and weight 1, splits the row into equal
		// halves; button heights are 5×5dp = 25dp in portrait and 35dp in landscape.
		buttonRow.setWeightSum(2);
		rootLayout.addView(buttonRow);

		/**
		 * 退出按钮
		 */
		exitButton = new Button(activity);

		if (!DeviceUtils.isLandscape(activity)) {
			layoutParams = new LinearLayout.LayoutParams(0, dp5 * 5, 1);
			exitButton.setTextSize(13.0f);
		} else {
			layoutParams = new LinearLayout.LayoutParams(0, dp5 * 7, 1);
			exitButton.setTextSize(15.0f);
		}

		exitButton.setLayoutParams(layoutParams);
		exitButton.setBackgroundDrawable(makeButtonStates());
		exitButton.setGravity(Gravity.CENTER);
		exitButton.setText("退 出");
		exitButton.setPadding(0, 0, 0, 0);
		exitButton.setOnClickListener(new ExitClickListener(this));
		exitButton.setTextColor(Color.rgb(0x0a, 0x0a, 0x0a));
		buttonRow.addView(exitButton);

		/**
		 * 取消按钮
		 */
		cancelButton = new Button(activity);
		cancelButton.setGravity(Gravity.CENTER);
		if (!DeviceUtils.isLandscape(activity)) {
			layoutParams = new LinearLayout.LayoutParams(0, dp5 * 5, 1);
			cancelButton.setTextSize(13.0f);
		} else {
			layoutParams = new LinearLayout.LayoutParams(0, dp5 * 7, 1);
			cancelButton.setTextSize(15.0f);
		}
		layoutParams.leftMargin = dp5;
		cancelButton.setBackgroundDrawable(makeButtonStates());
		cancelButton.setLayoutParams(layoutParams);
		cancelButton.setText("取 消");
		cancelButton.setPadding(0, 0, 0, 0);


		cancelButton.setTextColor(Color.rgb(0x0a, 0x0a, 0x0a));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		buttonRow.addView(cancelButton);

		setContentView(rootLayout);
		// The back key and outside taps cannot close the dialog, so it goes away only through its
		// buttons, confirmDownload or window detach.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	/**
	 * Each report runs on a new thread so the work stays off the UI thread; action 1 is sent when
	 * an icon is shown and action 2 when a download is dispatched, both with type 2.
	 */
	private void sendReport(int action, int taskId, int type) {
		new Thread(new ReportTask(activity, action, taskId, type)).start();
	}

	/**
	 * 代码里定义按钮选中与未选中的背景
	 * 
	 * @return 按下与常态两种背景
	 */
	private StateListDrawable makeButtonStates() {
		StateListDrawable states = new StateListDrawable();

		/**
		 * 按钮按下的背景 #ff00c8ec为蓝色
		 */
		states.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(Color.rgb(0x00, 0xc8, 0xec)));

		/**
		 * 按钮未按下的背景 #ffd2d2d2
		 */
		states.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.rgb(0xd2, 0xd2, 0xd2)));

		return states;
	}

	/**
	 * 点击图标或立即下载按钮时调用
	 */
	final void confirmDownload() {
		// With no app set, the call only logs and the dialog stays open.
		if (appInfo != null) {
			// 未安装时先尝试直接安装，失败则交给下载管理器
			if (!AdUtils.isPackageInstalled(activity, appInfo.getDescription())) {
				// If installTask returns false, the app is queued with the download manager and a
				// report with action 2 is sent; if it returns true, nothing more happens here.
				if (!ApkInstaller.installTask(activity, appInfo)) {
					downloadManager
							.dispatchDownload(appInfo, true, true, 2);
					sendReport(2, appInfo.getTaskId(),
							2);
				}
			} else {
				// When the description value names an installed package, the task is only recorded
				// as installed and nothing is downloaded.
				AppSettings.markInstalled(String.valueOf(appInfo.getTaskId()));
			}
			dismiss();
		} else {
			Logger.logError(LOG_TAG, "mAppInfo is null...");
		}
	}

	/**
	 * 显示该弹窗，并展示一条推广应用的图标
	 * 
	 * @param app
	 */
	public void showApp(kb.sj.app.AppDownloadInfo app) {
		// Any exception from showing or loading is caught and ignored, so the dialog can stay
		// shown with its icon area hidden.
		try {
			// Must come first: show runs onCreate on its first call, and only then do
			// downloadContainer and iconView exist.
			super.show();
			appInfo = app;
			// 先一开始隐藏 在有图标之后再显示
			downloadContainer.setVisibility(View.GONE);
			if (appInfo != null) {
				// The URL field can hold comma-separated addresses and only the first is loaded,
				// so "a.png,b.png" loads "a.png".
				String[] icons = appInfo.getUrl().split(",");
				if (icons.length > 0) {
					Bitmap bm = ImageLoader.loadBitmap(appInfo.getTaskId(), icons[0]);
					if (bm != null && iconView != null) {
						iconView.setImageBitmap(bm);
						// 显示下载容器
						downloadContainer.setVisibility(View.VISIBLE);
						// The page record and the view report are written only when the icon
						// actually appears, not on every show.
						AppSettings.addPage(String.valueOf(appInfo.getTaskId()));
						sendReport(1,appInfo.getTaskId(),2);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because a window feature has to be requested before
		// setContentView installs the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	@Override
	public void onDetachedFromWindow() {
		dismiss();
		super.onDetachedFromWindow();
	}

}
