/*
 * Static helpers that read device state: the SDK level, the SIM subscriber ID, the version name of
 * an installed non-system package, and whether the screen is landscape. The SDK, subscriber-ID and
 * version lookups give 0 or an empty string, not null, on the failures they handle.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;

public class DeviceUtils {
	private static final String TAG = DeviceUtils.class.getName();
	/**
	 * 获得手机系统的版本号
	 */
	public static int getSdkVersion() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK holds the API level as a string, and a value that does not parse
			// leaves the result at 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * 获取IMSI 号码
	 * 
	 * @param context
	 * @return
	 */
	public static final String getSubscriberId2(Context context) {
		// 取出IMSI
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyManager.getSubscriberId();
		// Turning null into "" means this method never returns null.
		if (imsi == null) {
			// 如果imsi为空，返回""
			imsi = "";
		}
		return imsi;
	}
	
	/** 获取已安装应用版本 */
    public static String getInstalledVersion(Context context, String packageName){
        	
        try
        {
			// Flag 0 asks for no extra package details. Because system apps are skipped below, a
			// system package always yields "" even when it is installed.
			List<PackageInfo> mPackageInfos = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < mPackageInfos.size(); i++) {
				PackageInfo pi = mPackageInfos.get(i);
				// 过滤掉系统应用
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					continue;
				
				if(StringUtils.isEqual(packageName, pi.packageName)){
					return pi.versionName;
				}
			}
        }catch(Exception e){
			
        }

        // Reached when the package is absent, is a system app, or the package lookup throws.
        return "";
    }
    
    /** 是否横屏 */
	public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Only landscape gives true; portrait, undefined and any other value give false.
        switch (orientation){
       	case  Configuration.ORIENTATION_LANDSCAPE:
       		return true;
       	case  Configuration.ORIENTATION_PORTRAIT:
       		return false;
    	default:
    		return false;
        }
	}
}
