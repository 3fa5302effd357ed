/*
 * Wraps a native serial link. A singleton registers this class with the native library, opens a
 * device file at 921600 baud, and sends raw bytes, bitmaps or a program file. Incoming data and
 * download progress come back through static methods that forward to listeners held in static
 * fields. Each listener is therefore shared and stays set until it is replaced.
 */
package ValneVex.Printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

public class SerialAdmin {

    static {
        System.loadLibrary("oposcalessdk");
    }

    private static final String TAG = "SerialAdmin";
    private static SerialAdmin instance = null;
    private native int Open(String aDev, int nBaudRate);
    public native void Close();
    public synchronized native int WriteData(byte[] writeBytes);
    public native int DownLoadProgram(String sPath);
    public native int GetStatus();
    private static ReceiveDataChangedListener receiveDataChangedListener = null;

    private SerialAdmin(Context ctx) {
        // The slash-separated string is the JNI form of this class's name. A nonzero result means
        // registration succeeded; failure is only logged.
        if (SetReceiveCallBack("ValneVex/Printer/SerialAdmin") != 0) {
            Log.d(TAG, "SetReceiveCallBack: OK");
        } else {
            Log.d(TAG, "SetReceiveCallBack: Fail");
        }
    }

    public static synchronized SerialAdmin getInstance(Context ctx) {
        if (null == instance) {
            instance = new SerialAdmin(ctx);
        }
        return instance;
    }

    private native int SetReceiveCallBack(String classname);

    private static void OPO_OnReceiveData(byte[] data) {
        if (receiveDataChangedListener != null) {
            receiveDataChangedListener.onReceiveData(data);
        }
    }

    public interface ReceiveDataChangedListener {
        public void onReceiveData(byte[] data);
    }

    public boolean Open(File mDev) {
        // Read and write permission are both checked before the native open, and a native result
        // of 0 means the open failed.
        if (!mDev.canRead() || !mDev.canWrite()) {
            Log.d(TAG, "Open: Missing read/write permission, trying to chmod the file ");
            return false;
        }
        if (Open(mDev.getAbsolutePath(), 921600) == 0) {
            Log.e(TAG, "native open returns null");
            return false;
        }
        Log.d(TAG, "Open: True");
        return true;
    }

    public void setReceiveDataChangedListener(
            ReceiveDataChangedListener receiveDataChangedListener) {
        SerialAdmin.receiveDataChangedListener = receiveDataChangedListener;
    }

	/**
	 * Copies the pixels row by row with stride w and hands them to the native ESC converter. The
	 * method is synchronized, so two bitmaps are not sent at once.
	 */
	public synchronized int PrintBmp(Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w*h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		return PrintBmpESC(pixels, pixels.length, w, h);
	}

	public int printbmp(Bitmap bmp) {
	    return PrintBmp(bmp);
    }
	
	private native int PrintBmpESC(int[] bmpARGB, int len, int w, int h);

    static private DownLoadProcessChangedListener mDownLoadProcessChanged = null;

    public interface DownLoadProcessChangedListener
    {
        public void OnDownLoadProcessChanged(int retCode, int sendProcess, int sendTotal);
    }

    public static void OnDownLoadProcess(int retCode, int sendProcess, int sendTotal)
    {
        if (mDownLoadProcessChanged != null) {
            mDownLoadProcessChanged.OnDownLoadProcessChanged(retCode, sendProcess, sendTotal);
        }
    }

    /**
     * Stores the listener before the native download starts, so progress reported during the
     * download can reach it. The listener is not cleared afterwards.
     */
    public int DownLoadProgram(String sPath, DownLoadProcessChangedListener mDownLoadProcessChangedListener)
    {
        SerialAdmin.mDownLoadProcessChanged = mDownLoadProcessChangedListener;
        return DownLoadProgram(sPath);
    }
}
