/*
 * Loads the oposcalessdk native library the first time the class is used. It exposes that
 * library's log-path and log-write calls, and it reports whether this app's own process is running
 * outside the foreground.
 */
package ValneVex;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class OPOUtil
{
	static 
	{
		System.loadLibrary("oposcalessdk");
	}
	
	public static native void SetLogPath(String path);
	public static native void WriteLog(String data);
	
	/**
	 * Looks for the running process whose name equals the package name. It returns true when that
	 * process has any importance other than foreground, and false when it is in the foreground, is
	 * not found, or the process list is null.
	 */
	public static boolean isAPPBackground(final Context context) {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
	        if (tasks != null) {
	            for (RunningAppProcessInfo appProcess : tasks) {
	                if (appProcess.processName.equals(context.getPackageName())) {
	                    if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                        return true;
	                    } else {
	                        return false;
	                    }
	                }
	            }
	        }
	        return false;
	    }
}
