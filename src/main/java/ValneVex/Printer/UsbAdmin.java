/*
 * Keeps one shared USB connection to a printer-class device and uses it to print bitmaps and load
 * firmware or fonts. The connect routine scans attached devices for a printer interface,
 * optionally matching a set vendor/product ID, asks for permission if it is missing, and claims
 * the interface. WriteData pushes bytes through the bulk-out endpoint in chunks and reconnects if
 * there is no connection. ReadData gathers replies from the bulk-in endpoint. PrintBmp first sends
 * a status query and checks the reply, then converts the bitmap natively and writes the result.
 * The connection, endpoints and connectflag are shared by all of these and are guarded by the
 * instance lock.
 */
package ValneVex.Printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class UsbAdmin {
	private static final String TAG = "USBAdmin";
	private static UsbAdmin instance;

	private UsbAdmin(Context context) {
		mUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		// The constructor tries to connect at once and stores the outcome in connectflag, which
		// WriteData checks before each chunk.
		connectflag = connectusb();
	}
	
	//获取instance实例
	public synchronized static UsbAdmin getInstance(Context context) {
	    // The context is used only on the first call; later calls return the existing instance
	    // whatever context they pass.
	    if (instance == null) {
	    	instance = new UsbAdmin(context);
	    }
	    return instance;
	}
	
	
	
	public boolean Open(){
		// The old connection is released first so that reconnecting does not leave it open.
		Close();
		connectflag = connectusb();
		return connectflag;
	}
/*
 * *** connect usb device ***
 *  */
	private boolean connectusb() {
		//连接USB
		mUsbDevice = null;
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		for (UsbDevice device : deviceList.values()) {

			int iCount = device.getInterfaceCount();

			for (int idx = 0; idx < iCount; ++idx) {
				UsbInterface usbif = device.getInterface(idx);

				if (usbif.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER)
					continue;

				// The ID filter applies only when both IDs are non-zero. For example,
				// setUsbVidPid(0x1234, 0) leaves any printer-class device accepted.
				if (UsbPid != 0 && UsbVid != 0) {
					// Step.1 -> 识别设备
					if (device.getVendorId() != UsbVid
							|| device.getProductId() != UsbPid)
						continue;
				}

				// Step.2 -> 申请权限
				if (mUsbManager.hasPermission(device) == false) {
					// Returns at once without waiting for the user. The permission result arrives
					// by broadcast, so a later Open or WriteData retry must connect again.
					mUsbManager.requestPermission(device, mPermissionIntent);
					Log.d(TAG, "requestPermission！ ");
					return false;

				}

				// Step.3 -> 连接成功
				epBulkOut = usbif.getEndpoint(0);
				// Endpoint 0 is used for output and endpoint 1, if present, for input. With a
				// single endpoint, epBulkIn keeps its earlier value.
				if (usbif.getEndpointCount() > 1)
					epBulkIn = usbif.getEndpoint(1);

				final UsbDeviceConnection connector = mUsbManager
						.openDevice(device);
				if (connector != null && connector.claimInterface(usbif, true)) {
					Log.d(TAG, "connection ok！ ");
				} else {
					Log.d(TAG, "connection fail！ ");
					if (connector != null)
						connector.close();
					myDeviceConnection = null;
					return false;
				}

				myDeviceConnection = connector;
				mUsbDevice = device;
				// The first interface that connects wins, and the remaining devices are not
				// examined.
				return true;

			}
		}
		// Reached only when no printer interface matched, so mUsbDevice is still null and this is
		// false.
		return mUsbDevice != null;
	}
/*
 * *** Send print data to usb device ***
 * return 0:Success , other: Fail
 * 
 *  */
	public synchronized int PrintBmp(Bitmap bitmap) {

		// The model check runs only when a device is already known.
		if (mUsbDevice != null
			&& ((mUsbDevice.getVendorId() != 0x20D1)  // VID不匹配时
				|| (mUsbDevice.getProductId() != 0x7008))) { // PID非PrinterModule时
			Log.e(TAG, "PrintBmp: error,not supporte!");
			return -1;
		}
		byte[] senddata = { 0x1b, 0x1b, 0x53 };

		// A non-zero status from GetStatus aborts the print and becomes the return value.
		if (WriteData(senddata) == true) {

			byte[] rdata = ReadData();
			if (rdata != null) {
				int ret = GetStatus(rdata);
				if (ret != 0) {
					return ret;
				}
			} else {
				Log.d(TAG, "printbmp: ReadData Fail");
				return -1;
			}
		} else {
			Log.d(TAG, "printbmp: WriteData Fail");
			return -1;
		}

		// Pixels are read row by row with stride equal to the width. For example, 384x100 gives
		// 38400 ints.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());

		byte[] escData = BmpARGBToESC(pixels,pixels.length, bitmap.getWidth(), bitmap.getHeight()); // process dealing data

		if (escData == null) {
			Log.d(TAG, "printbmp: escdata is null!");
			return -1;
		}
		

		 if(!WriteData(escData)){
			return -1;
		 }
		 
		return 0;

	}

// usb data Send
	public boolean WriteData (byte[] writedata){
		synchronized(this){
			if (myDeviceConnection != null) {
				int len = 0;
				byte[] data = null;
	
				// bulkTransfer may send fewer bytes than asked, so the remainder is resent from
				// the new offset. For example, if 10000 bytes are written and 4096 go out, the
				// next copy is 5904 bytes from offset 4096.
				while (len < writedata.length) {
	
					if(connectflag == false)
						return false;
	
					data = new byte[writedata.length - len];
					System.arraycopy(writedata, len, data, 0, data.length);
					int rl = -1;
	
					try {
						rl = myDeviceConnection.bulkTransfer(epBulkOut, data,
								data.length, 0);
					} catch (Exception e) {
					}
	
					Log.d(TAG, " bulkTransfer: " + rl + "len: " + len);
					// The connection is dropped, so the next call goes through the reconnect path
					// below.
					if (rl == -1) {
						myDeviceConnection.close();
						myDeviceConnection = null;
						return false;
					}
	
					len += rl;
	
					if (len >= writedata.length) {
						return true;
					}
				}
	
			}
	
			if (myDeviceConnection == null) {
				// Tries up to 20 times, 100 ms apart (about 2 s), then gives up.
				for (int i = 0; i < 20; i++) {
					if ((connectflag = connectusb()) == true) {
						// Recursion is safe because the lock is reentrant and the connection is
						// now non-null and flagged as connected.
						return WriteData(writedata);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	
			return false;
		}
		
	}
	
	// usb data Receive
	public synchronized byte[] ReadData() {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// Up to 100 reads with a 10 ms timeout. Reading stops at the first empty read after some
		// data has arrived. If nothing arrives, an empty array is returned.
		for (int i = 0; i < 100; ++i) {
			byte[] b = new byte[epBulkIn.getMaxPacketSize()];

			int rl = myDeviceConnection.bulkTransfer(epBulkIn, b, b.length, 10);

			if (rl <= 0) {
				if (bao.size() > 0)
					break;
			} else {
				bao.write(b, 0, rl);
			}
		}

		Log.d(TAG, "ReadData: len " + bao.size());

		return bao.toByteArray();
	}

	public void setUsbVidPid(int Vid, int Pid) {
		UsbVid = Vid;
		UsbPid = Pid;
	}

	public int printbmp(Bitmap bitmap) {
		return PrintBmp(bitmap);
	}

	//释放接口
	public void Close() {
		// The flag is cleared before taking the lock, so a write in progress stops between chunks
		// and the connection is closed only once no transfer uses it.
		connectflag = false;
		synchronized (this) {
			if (myDeviceConnection != null) {
				myDeviceConnection.close();
				myDeviceConnection = null;
			}
		}
	}

	/*
	 * *** 下载固件 ***
	 */

	private static DownLoadProcessChangedListener mDownLoadProcessChanged = null;
	// JNI更新下载进度
	public static void OnDownLoadProcess(int step, int ret, int process) {

		// One static listener serves both downloads, and whichever call set it last receives the
		// callbacks.
		if (mDownLoadProcessChanged != null) {// 如果监听对象非空
			mDownLoadProcessChanged.OnDownLoadProcessChanged(step, ret, process);
		}

	}

	private native int DownLoadProgram(String filepath);

	private native int DownLoadFonts(String ralpath);

	public int DownLoadProgram(String filepath,
			DownLoadProcessChangedListener downloadprocesschanged) {
		// The listener is stored before the native call so that progress reported during the
		// download reaches it.
		mDownLoadProcessChanged = downloadprocesschanged;
		return DownLoadProgram(filepath);
	}

	public int DownLoadFonts(String fontsfilepath,
			DownLoadProcessChangedListener downloadprocesschanged) {
		mDownLoadProcessChanged = downloadprocesschanged;
		return DownLoadFonts(fontsfilepath);
	}

	static {
		// The library loads when the class initializes, before any native method can run.
		System.loadLibrary("oposcalessdk");
	}

	public interface DownLoadProcessChangedListener {
		// 回调函数
		void OnDownLoadProcessChanged(int step, int ret, int process);
	}

	/**
	 * Zero means no vendor/product filter.
	 */
	private int UsbVid = 0;
	private int UsbPid = 0;

	private UsbDevice mUsbDevice;
	private UsbManager mUsbManager;

	private UsbDeviceConnection myDeviceConnection;
	private UsbEndpoint epBulkIn;
	private UsbEndpoint epBulkOut;

	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private PendingIntent mPermissionIntent;
	private boolean connectflag;

	private native byte[] BmpARGBToESC(int[] data, int len,int width, int height);


	private native int GetStatus(byte[] data);
}
