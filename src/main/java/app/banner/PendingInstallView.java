/*
 * Builds, in code, a full-screen overlay that lists downloaded APKs not yet installed and offers
 * to install them. The constructor takes the pending list and builds the whole view tree at once,
 * so the list must be complete before construction. Each row's install button carries its
 * DownloadRecord as its view tag for ItemInstallListener. The title's close icon and the bottom
 * button both go to OneKeyListener, which runs installAll on a background thread and finishes the
 * activity. installAll and the row handler both raise a record's fail count before launching the
 * installer.
 */
package app.banner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdUtils;
import app.ads.ApkInstaller;
import app.ads.ImageLoader;
import app.cache.PageStore;
import download.DownloadRecord;

public class PendingInstallView extends RelativeLayout {

	private static final String LOG_TAG = PendingInstallView.class.getName();

	/**
	 * Holds DownloadRecord entries and is replaced by the constructor argument; null entries are
	 * skipped both when rows are built and when installing.
	 */
	private List items = new ArrayList();

	/**
	 * 半透明背景容器
	 */
	private RelativeLayout container;

	private RelativeLayout.LayoutParams params;

	/**
	 * 标题容器id
	 */
	int titleId = 2001;
	
	/**
	 * 小标题 "未安装的应用占用系统资源影响性能，建议安装"
	 */
	int subtitleId = 2002;
	
	/**
	 * 安装列表id
	 */
	int listId = 2003;
	
	/**
	 * 一键安装提示语id
	 */
	int footerId = 2004;
	
	/**
	 * 列表项安装监听
	 */
	View.OnClickListener itemInstallListener = new ItemInstallListener(this);
	
	/**
	 * 一键安装监听
	 */
	View.OnClickListener oneKeyListener = new OneKeyListener(this);

	/**
	 * 一个用于显示ui的activity
	 */
	Activity activity;

	public PendingInstallView(Activity activity, List pending) {
		super(activity);
		this.activity = activity;
		items = pending;
		buildLayout();
	}

	/**
	 * 创建布局
	 */
	private void buildLayout() {

		// A 5dp base unit from which most sizes below are multiples; for example, the panel is
		// 65×5dp = 325dp wide.
		int spacing = AdUtils.dp2px(activity, 5);

		// A 2dp unit used for the name and size offsets, where 3×2dp = 6dp.
		int space = AdUtils.dp2px(activity, 2);

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		container = new RelativeLayout(activity);
		// 背景色 半透明黑色
		container.setBackgroundColor(Color.parseColor("#a0000000"));
		container.setLayoutParams(params);
		container.setGravity(Gravity.CENTER);

		/**
		 * 弹出控件main布局
		 */
		RelativeLayout pendingLayout = new RelativeLayout(activity);
		LayoutParams pendingLayoutParams = new LayoutParams(spacing*65,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pendingLayout.setLayoutParams(pendingLayoutParams);
		pendingLayout.setBackgroundDrawable(ImageLoader
				.createRoundedDrawable(5, 15, Color.WHITE));

		/**
		 * 弹出控件标题
		 */
		RelativeLayout pendingTitle = new RelativeLayout(activity);
		// A plain green strip 35dp tall with a 10dp top margin, so it spans 10–45dp behind the
		// 45dp rounded title container. Because it is the same color and is added first, it
		// squares off the title's lower corners and leaves only the top corners rounded.
		LayoutParams titleLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, spacing*7);
		// 上边距 spacing * 2
		titleLayoutParams.topMargin = spacing * 2;
		pendingTitle.setLayoutParams(titleLayoutParams);
		pendingTitle.setBackgroundColor(Color.parseColor("#23aa43"));

		/**
		 * 弹出控件标题容器 用于存放标题和关闭按钮
		 */
		RelativeLayout titleContainer = new RelativeLayout(activity);
		titleContainer.setId(titleId);
		// 圆角背景
		titleContainer.setBackgroundDrawable(ImageLoader.createRoundedDrawable(
				5, 15, Color.parseColor("#23aa43")));
		LayoutParams containerLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, spacing*9);
		titleContainer.setLayoutParams(containerLayoutParams);
		

		/**
		 * 标题文字 靠左
		 */
		LayoutParams textLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 在标题容器中垂直居中
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayoutParams.leftMargin = spacing*2;
		TextView pendingText = new TextView(activity);
		pendingText.setTextSize(18.0f);
		pendingText.setTextColor(Color.WHITE);
		pendingText.setText("检测到您有已下载的应用未安装");
		pendingText.setLayoutParams(textLayoutParams);

		/**
		 * 标题容器右侧关闭图标 点击同样触发一键安装
		 */
		LayoutParams closeLayoutParams = new LayoutParams(spacing*4, spacing*4);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		closeLayoutParams.rightMargin = spacing*2;

		ImageView close = new ImageView(activity);
		close.setImageBitmap(ImageLoader.getCloseIcon());
		close.setLayoutParams(closeLayoutParams);
		close.setOnClickListener(oneKeyListener);

		titleContainer.addView(pendingText);
		titleContainer.addView(close);
		
		/**
		 * 标题下的提示文字区域布局
		 */
		RelativeLayout subtitle = new RelativeLayout(activity);
		LayoutParams subtitleLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, spacing*5);
		// Title, subtitle, list, footer and one-key button stack through BELOW rules on each
		// previous view's id, so changing an id breaks the stacking.
		subtitleLayoutParams.addRule(RelativeLayout.BELOW, titleId);
		subtitle.setLayoutParams(subtitleLayoutParams);
		subtitle.setBackgroundColor(Color.parseColor("#e9e6e8"));
		subtitle.setId(subtitleId);
		
		TextView subtitleText = new TextView(activity);
		subtitleText.setText("未安装的应用占用系统资源影响性能，建议安装");
		subtitleText.setTextColor(Color.parseColor("#9e5d5e"));
        
        LayoutParams subtitleTextLayoutParams = new LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleTextLayoutParams.leftMargin = spacing;
        subtitleTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        subtitleText.setLayoutParams(subtitleTextLayoutParams);
		subtitle.addView(subtitleText);
		
		/**
		 * 弹出控件中部安装列表
		 */
		RelativeLayout installList = new RelativeLayout(activity);
		installList.setId(listId);
		LayoutParams installListParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		installListParams.addRule(RelativeLayout.BELOW, subtitleId);
		installList.setLayoutParams(installListParams);

		// Rows come only from entries that are non-null and still have a temp file. The index
		// counts every entry, skipped or not, so only positions 0 and 1 can produce a row. With
		// [missing, a, b], only a is shown, under row id 3002.
		for (int i = 0; i < items.size(); i++) {
			DownloadRecord item = (DownloadRecord) items.get(i);
			if (item == null
					|| !ApkInstaller
							.hasTempFile(item.taskId, item.key)) {
				continue;
			}
			// 列表最多展示前两项
			if (i >= 2)
				break;

			RelativeLayout pending = new RelativeLayout(activity);
			// Row ids 3001+i and icon ids 4001+i come from the list position, and the BELOW rule
			// anchors each later row to the row id of the position before it.
			pending.setId(3001 + i);
			LayoutParams pendingParams = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pendingParams.topMargin = spacing * 2;
			if (i > 0) {
				pendingParams.addRule(RelativeLayout.BELOW, 3001 + i - 1);
			}
			pending.setLayoutParams(pendingParams);

			String tempPath = ApkInstaller.getTempPath(item.taskId, item.key);
			// The icon is read from the downloaded APK file itself, and the size line formats
			// item.bytes with the system file-size formatter.
			Drawable icon = AdUtils.getApkIcon(activity, tempPath);
			String fileSize = "大小："+Formatter.formatFileSize(activity, item.bytes);

			ImageView pendingIcon = new ImageView(activity);
			pendingIcon.setId(4001 + i);
			pendingIcon.setImageDrawable(icon);
			LayoutParams pendingIconParams = new LayoutParams(
					spacing * 10, spacing * 10);
			pendingIconParams.leftMargin = spacing*2;
			pendingIcon.setLayoutParams(pendingIconParams);

			TextView nameView = new TextView(activity);
			nameView.setTextColor(Color.BLACK);
			nameView.setText(item.appName);
			nameView.setTextSize(15);
			LayoutParams nameViewParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The name and size sit to the right of the 50dp icon, one 6dp down from the top and
			// the other 6dp up from the icon's bottom edge.
			nameViewParams.addRule(RelativeLayout.RIGHT_OF, 4001 + i);
			nameViewParams.addRule(RelativeLayout.ALIGN_TOP);
			nameViewParams.topMargin = space*3;
			nameViewParams.leftMargin = spacing;
			nameView.setLayoutParams(nameViewParams);

			TextView sizeView = new TextView(activity);
			sizeView.setText(fileSize);
			sizeView.setTextSize(13);
			LayoutParams fileSizeParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			fileSizeParams.addRule(RelativeLayout.RIGHT_OF, 4001 + i);
			fileSizeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 4001 + i);
			fileSizeParams.bottomMargin = space*3;
			fileSizeParams.leftMargin = spacing;
			sizeView.setLayoutParams(fileSizeParams);

			Button install = new Button(activity);
			install.setGravity(Gravity.CENTER);
			// A 70dp × 30dp install button at the row's right edge; its drawable is sized from the
			// same params.
			LayoutParams installParams = new LayoutParams(spacing*14, spacing*6);
			installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			installParams.addRule(RelativeLayout.CENTER_VERTICAL);
			installParams.rightMargin = spacing*2;
			install.setLayoutParams(installParams);
			install.setBackgroundDrawable(ImageLoader.createButtonDrawable(
					installParams.width, installParams.height,
					Color.parseColor("#23aa43")));
			install.setTextSize(15.0f);
			install.setTextColor(Color.WHITE);
			install.getPaint().setFakeBoldText(true);
			install.setText("安装");
			install.setPadding(0, 0, 0, 0);

			// The record travels on the button tag so that one shared listener can serve every
			// row.
			install.setTag(item);
			install.setOnClickListener(itemInstallListener);

			pending.addView(pendingIcon);
			pending.addView(nameView);
			pending.addView(sizeView);
			pending.addView(install);

			installList.addView(pending);
		}

		/*************************** 弹出控件底部布局 ***********************************/

		RelativeLayout footer = new RelativeLayout(activity);
		LayoutParams footerParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, spacing*4);
		footerParams.addRule(RelativeLayout.BELOW, listId);
		footerParams.topMargin = spacing * 2;
		footer.setLayoutParams(footerParams);
		footer.setBackgroundColor(Color.parseColor("#f0eff0"));
		footer.setId(footerId);
		
		TextView install = new TextView(activity);
		install.setText("一键安装释放占用的系统资源");
		install.setTextColor(Color.parseColor("#c2bfc0"));
		LayoutParams installParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		installParams.addRule(RelativeLayout.CENTER_VERTICAL);
		installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		install.setLayoutParams(installParams);
		
		footer.addView(install);

		/**
		 * 一键安装按钮
		 */
		LayoutParams oneInstallParams = new LayoutParams(spacing*25, spacing*7);
		oneInstallParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		oneInstallParams.addRule(RelativeLayout.BELOW, footerId);
		oneInstallParams.topMargin = spacing*3;
		oneInstallParams.bottomMargin = spacing*4;

		Button oneStepInstall = new Button(activity);
		oneStepInstall.setGravity(Gravity.CENTER);
		oneStepInstall.setBackgroundDrawable(ImageLoader.createButtonDrawable(
				oneInstallParams.width, oneInstallParams.height,
				Color.parseColor("#23aa43")));
		oneStepInstall.setTextSize(15.0f);
		oneStepInstall.setTextColor(Color.WHITE);
		oneStepInstall.getPaint().setFakeBoldText(true);
		oneStepInstall.setText("一键安装");
		oneStepInstall.setPadding(0, 0, 0, 0);
		oneStepInstall.setLayoutParams(oneInstallParams);
		oneStepInstall.setOnClickListener(oneKeyListener);
		
		// The add order matters for drawing: the plain strip goes in before the rounded title
		// container so the container draws over it.
		pendingLayout.addView(pendingTitle);
		pendingLayout.addView(titleContainer);
		pendingLayout.addView(subtitle);
		pendingLayout.addView(installList);
		pendingLayout.addView(footer);
		pendingLayout.addView(oneStepInstall);

		container.addView(pendingLayout);
		addView(container);
	}
	
	/**
	 * 安装所有
	 */
	final void installAll() {
		// Walks every entry in order and sleeps one second after each one, skipped or not, so a
		// list of 3 takes about 3 seconds. It must run off the UI thread, as OneKeyListener
		// arranges.
		for (int i = 0; i < items.size(); i++) {
			DownloadRecord item = (DownloadRecord) items.get(i);
			if (item != null
					&& ApkInstaller.hasTempFile(item.taskId, item.key)) {
				PageStore store = PageStore.getInstance(activity);
				// The fail count goes up by one before each launch, whether or not the install
				// then completes.
				store.setFailCount(item.key, item.failCount + 1);
				String path = ApkInstaller.getTempPath(item.taskId, item.key);
				AdUtils.installApk(activity,path);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop moves on to the next entry.
				e.printStackTrace();
			}
		}
	}
}
