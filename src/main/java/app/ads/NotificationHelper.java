/*
 * Builds, posts and cancels status-bar notifications for app download tasks. Notification IDs and
 * most PendingIntent request codes come from notificationId, which hashes the package name and
 * task ID and offsets the result by a small type number. Taps are routed to
 * ServiceDispatcher.serviceClass with an integer action under extra "a" (5 download, 6 install, 7
 * task) plus data extras. createNotification is the shared base. The specialised builders then may
 * swap the icon inside the content view by inflating its layout to find an ImageView.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.zip.Adler32;

import ad.push.PromoManager;
import ad.push.ServiceDispatcher;
import kb.sj.app.AppDownloadInfo;
import app.cache.AppSettings;

/**
 * 通知栏帮助类
 */
 
public class NotificationHelper {

	private static final String TAG = NotificationHelper.class.getName();

	/** 根据任务Id和类型生成NotificationManager的Id号 */
	public static int notificationId(Context context, int taskId, int type) {
		String token = context.getPackageName() + "-" + taskId;

		Adler32 cksum = new Adler32();
		cksum.update(token.getBytes());
		// Adler32 gives an unsigned 32-bit value in a long, so the int cast wraps values of 2^31
		// and up to negatives. For example, 0x80000010 becomes -2147483632, and abs turns that
		// into 2147483632.
		int id = (int) cksum.getValue();

		if (id < 0) {
			id = Math.abs(id);
		}

		// 按类型区分id，使其不重复，便于cancel管理
		id += type * 100;

		// Adding type*100 to an ID near Integer.MAX_VALUE overflows. For example, 2147483600 + 300
		// wraps to -2147483396, and abs gives 2147483396.
		if (id < 0) {
			id = Math.abs(id);
		}

		return id;
	}

	/**
	 * 父类Notification
	 * @param icon 通知的图标
	 * @param ticker 通知到来时显示的提示
	 * @param title 通知的标题
	 * @param content 通知的内容
	 * @param pendingIntent 通知的响应事件
	 * @return 生成通知消息 
	 */
	@SuppressWarnings("deprecation")
	public static Notification createNotification(Context context, int icon, 
												  String ticker, String title, 
												  String content, PendingIntent pendingIntent) {
		Notification n = null;

		// On API 16 and up the Builder is never given the PendingIntent, so the contentIntent
		// assignment below is what makes the notification clickable. Older releases use the
		// deprecated constructor with setLatestEventInfo instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setTicker(ticker);
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setSmallIcon(icon);
			n = builder.build();
			n.priority = Notification.PRIORITY_MAX;//提升优先级
		} else {
			n = new Notification(icon, ticker, System.currentTimeMillis());
			n.setLatestEventInfo(context, title, content, pendingIntent);
		}
		
		//再设置一次点击响应
		n.contentIntent = pendingIntent;
		return n;
	}

	/** 创建应用安装完成通知 */
	public static Notification createInstallNotification(Context context, int taskId, 
			String appName, String appFile, String packageName, Bitmap icon) {

		// A tap goes through createTaskIntent (action 7). A supplied bitmap replaces the layout
		// image; otherwise, only devices flagged by AdUtils.needsIconFix get the drawable set
		// again explicitly.
		Notification n = createNotification(context, android.R.drawable.sym_action_email, "安装完成", appName, "安装成功", createTaskIntent(context,taskId,appFile,packageName));

		if(icon!=null){
			setIconBitmap(context,n,icon);
		}else if(AdUtils.needsIconFix()){
			setIconResource(context,n,android.R.drawable.sym_action_email);
		}
		return n;
	}
	
	/** 创建应用下载完成通知 */
	public static Notification createDownloadedNotification(Context context, AppDownloadInfo task){
		
		// The same temp APK path feeds both the install intent and the home-screen shortcut, so
		// both point at one file.
		String appFile = ApkInstaller.getTempPath(task.getTaskId(),task.getPackageName());
		Notification n = createNotification(context, android.R.drawable.stat_sys_download_done, "下载完成", task.getAppName(), "下载完成，请点击安装！", createInstallIntent(context, appFile, task.getTaskId()));
		AdUtils.createShortcut(context, task.getAppName(), appFile);
		// This assignment replaces every flag build() set rather than adding to them.
		if(AppSettings.getOngoingFlag()==1){
			n.flags = Notification.FLAG_NO_CLEAR;//通知不能被清除
		}
		if(AdUtils.needsIconFix()){
			setIconResource(context,n,android.R.drawable.stat_sys_download_done);
		}
		return n;
	}
	
	/** 创建应用下载中通知 */
	public static Notification createDownloadNotification(Context context, AppDownloadInfo task) {
		
		// createDownloadIntent also records the task in PromoManager.currentConfig as a side
		// effect.
		PendingIntent pendingIntent = createDownloadIntent(context, task);
		Notification n = createNotification(context, android.R.drawable.stat_sys_download, "应用下载", task.getAppName(), "应用下载中...", pendingIntent);
		if(AdUtils.needsIconFix()){
			setIconResource(context,n,android.R.drawable.stat_sys_download);
		}
		return n;
	}

	/**
	 * 获得通知管理器
	 * @return 通知管理器
	 */
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * 监听处理点击通知任务的Intent
	 * */
	public static PendingIntent createTaskIntent(Context context,int taskId,String appFile,String packageName){
		Intent attachIntent = new Intent(context, ServiceDispatcher.serviceClass);
		attachIntent.putExtra("a", 7);
		attachIntent.putExtra("f", appFile);
		attachIntent.putExtra("c", taskId);
		attachIntent.putExtra("g", packageName);
		// The request code is the type-3 ID. With FLAG_UPDATE_CURRENT, repeat calls for the same
		// task reuse one PendingIntent and refresh its extras.
		return PendingIntent.getService(context, notificationId(context, taskId, 3), attachIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * 监听处理点击安装通知的 Intent
	 */
	public static PendingIntent createInstallIntent(Context context, String appFile, int taskId) {

		Intent installIntent = new Intent(context, ServiceDispatcher.serviceClass);
		installIntent.putExtra("a", 6);
		installIntent.putExtra("h", appFile);
		installIntent.putExtra("c", taskId);
		// Unlike the other intents, this uses the raw taskId as the request code.
		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with that code.
		return PendingIntent.getService(context, taskId, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Depth-first search that returns the first ImageView. At each level it descends only into the
	 * first child that is an ImageView or ViewGroup, and returns null when none is reached.
	 */
	private static ImageView findImageView(View view) {
		ImageView imageView = null;
		if (view instanceof ImageView) {
			imageView = (ImageView) view;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View nextChild = ((ViewGroup) view).getChildAt(i);
				if (nextChild instanceof ImageView) {
					imageView = (ImageView) nextChild;
					break;
				} else if (nextChild instanceof ViewGroup) {
					imageView = findImageView(nextChild);
					break;
				}
			}
		}
		return imageView;
	}
	
	/**
	 * 创建消息
	 * @param sound
	 * @param vibration
	 * @param notificationId
	 */
	public static void notify(NotificationManager manager, Notification notification,
			boolean sound, boolean vibration, int notificationId) {
		// When both flags are false, defaults are left as they were.
		if (sound && vibration) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (sound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (vibration) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		manager.notify(notificationId, notification);
	}
	
	/**
	 * Removes only the type-2 notification for the task.
	 */
	public static void cancelNotification(Context context,int taskId){
		if(context!=null){
			NotificationManager notificationManager = getNotificationManager(context);
			notificationManager.cancel(notificationId(context,taskId,2));
		}
	}

	@SuppressWarnings("deprecation")
	private static void setIconResource(Context context, Notification notification, int smallIcon) {
		try {

			// The RemoteViews layout is inflated locally only to learn an ImageView ID, and the
			// new icon is then applied to the RemoteViews. Any exception, such as a missing
			// contentView, is swallowed and the notification is left unchanged.
			View layout = LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null);
			if (layout != null) {
				ImageView imageView = findImageView(layout);
				if (imageView != null) {
					notification.contentView.setImageViewResource(imageView.getId(), smallIcon);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the notification without adding sound or vibration, under the typed ID so the cancel
	 * methods using the same type can remove it.
	 */
	public static void showNotification(Context context, Notification n, int taskId, int type) {
		NotificationManager notificationManager = getNotificationManager(context);
		int id = notificationId(context, taskId, type);
		notify(notificationManager, n, false, false, id);
	}

	@SuppressWarnings("deprecation")
	private static void setIconBitmap(Context context, Notification notification, Bitmap bitmap) {
		try {
			View layout = LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null);
			if (layout != null) {
				ImageView imageView = findImageView(layout);
				if (imageView!=null && bitmap!=null) {
					notification.contentView.setImageViewBitmap(imageView.getId(), bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PendingIntent createDownloadIntent(Context context,AppDownloadInfo info){
		Intent intent = new Intent(context, ServiceDispatcher.serviceClass);
		intent.putExtra("a", 5);
		// The task rides in the intent, so each download notification installs its own task.
		intent.putExtra("i", info);
		// This is a static field, so the most recently created download intent's task is the one
		// left there.
		PromoManager.currentConfig = info;
		return PendingIntent.getService(context, notificationId(context, info.getTaskId(), 2), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 取消通知
	 * 
	 * @param taskId
	 */
	public static void cancelAllNotifications(Context context, int taskId) {
		// Cancels the type 1, 2 and 3 IDs for this task. These are all the types the other cancel
		// methods use.
		if(context!=null){
			NotificationManager notificationManager = getNotificationManager(context);
			if(notificationManager!=null){
				notificationManager.cancel(notificationId(context, taskId, 1));
				notificationManager.cancel(notificationId(context, taskId, 2));
				notificationManager.cancel(notificationId(context, taskId, 3));
			}
		}
	}

	/**
	 * 取消类型3的通知
	 * 
	 * @param taskId
	 */
	public static void cancelInstallNotification(Context context, int taskId) {
		// Type 3 matches the request code used by createTaskIntent.
		if(context!=null){
			NotificationManager notificationManager = getNotificationManager(context);
			notificationManager.cancel(notificationId(context, taskId, 3));
		}
	}
}
