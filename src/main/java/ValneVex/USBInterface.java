/*
 * Lists attached USB devices that expose a printer-class interface. It opens the first one whose
 * name starts with the text given to setsDevice, claims that interface, and moves bytes over its
 * bulk endpoints. Open stores the connection and the two endpoints, and Close drops the
 * connection. WriteData and ReadData use them only while a connection is open. Those four methods
 * are synchronized on the instance, so a write, a read and a reopen never interleave.
 */
package ValneVex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * USB host access to one printer-class device, chosen by the start of its product name.
 */
public class USBInterface
{
	private static final String TAG = "USBInterface";
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	private String sDevice = "";

	private UsbDeviceConnection myDeviceConnection;
	private UsbEndpoint epBulkIn;
	private UsbEndpoint epBulkOut;

	public USBInterface(Context ctx)
	{
		mUsbManager = (UsbManager)ctx.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), 0);
	}

	/**
	 * Scans the interfaces in index order and returns the first one with the printer class, or
	 * null when the device has none.
	 */
	private static UsbInterface printerInterface(UsbDevice device)
	{
		for (int idx = 0; idx < device.getInterfaceCount(); ++idx)
		{
			if (device.getInterface(idx).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER)
			{
				return device.getInterface(idx);
			}
		}
		return null;
	}

	private static String nameOf(UsbDevice device)
	{
		// The product name can be null, and the system device name is used in its place.
		return device.getProductName() != null ? device.getProductName() : device.getDeviceName();
	}

	/**
	 * Product names of the attached printer-class devices.
	 */
	public String[] getPrinterList()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (UsbDevice device : mUsbManager.getDeviceList().values())
		{
			if (printerInterface(device) != null)
			{
				names.add(nameOf(device));
			}
		}
		return names.toArray(new String[0]);
	}

	public void setsDevice(String name)
	{
		sDevice = name;
	}

	public synchronized boolean Open()
	{
		// Any earlier connection is closed first, so a failed reopen leaves the object with no
		// connection at all.
		Close();
		for (UsbDevice device : mUsbManager.getDeviceList().values())
		{
			UsbInterface usbif = printerInterface(device);
			// The device must be printer-class, and its name must start with sDevice. For example,
			// "Printer" matches "Printer-80" but not "USB Printer".
			if (usbif == null || nameOf(device).indexOf(sDevice) != 0)
				continue;

			if (!mUsbManager.hasPermission(device))
			{
				// Without permission, Open only asks the system and returns false. The caller has
				// to call Open again once the user has granted access.
				mUsbManager.requestPermission(device, mPermissionIntent);
				Log.d(TAG, "requestPermission");
				return false;
			}

			UsbDeviceConnection connector = mUsbManager.openDevice(device);
			if (connector == null || !connector.claimInterface(usbif, true))
			{
				Log.d(TAG, "connection fail");
				return false;
			}
			// The endpoints are taken by position: index 0 is used for writing and index 1 for
			// reading.
			epBulkOut = usbif.getEndpoint(0);
			epBulkIn = usbif.getEndpoint(1);
			// The connection is stored only after the interface is claimed, so a failed Open
			// leaves WriteData and ReadData returning false and null.
			myDeviceConnection = connector;
			return true;
		}
		return false;
	}

	public synchronized void Close()
	{
		if (myDeviceConnection != null)
		{
			myDeviceConnection.close();
			myDeviceConnection = null;
		}
	}

	/**
	 * Sends the whole buffer, resending what bulkTransfer has not taken yet. An empty buffer is
	 * sent as one zero-length packet.
	 */
	public synchronized boolean WriteData(byte[] writeBytes, int msTimeout)
	{
		if (myDeviceConnection == null)
		{
			return false;
		}
		int len = 0;
		do
		{
			// Each call resumes at offset len. For example, if 1500 bytes are sent and the first
			// call takes 1024, the next call sends the remaining 476 starting at offset 1024.
			int rl = myDeviceConnection.bulkTransfer(epBulkOut, writeBytes, len, writeBytes.length - len, msTimeout);
			if (rl < 0)
			{
				Log.d(TAG, "WriteData fail at " + len);
				return false;
			}
			len += rl;
		} while (len < writeBytes.length);
		return true;
	}

	public boolean WriteData(byte[] writeBytes)
	{
		// Uses a fixed 1000 ms timeout for each transfer.
		return WriteData(writeBytes, 1000);
	}

	/**
	 * @return what one read brought, empty when nothing came in time, null with no connection
	 */
	public synchronized byte[] ReadData(int msTimeout)
	{
		if (myDeviceConnection == null)
		{
			return null;
		}
		// One read fetches at most one maximum-size packet, so a longer reply needs further calls.
		byte[] b = new byte[epBulkIn.getMaxPacketSize()];
		int rl = myDeviceConnection.bulkTransfer(epBulkIn, b, b.length, msTimeout);
		// A negative transfer result, from a timeout or an error, becomes an empty array.
		byte[] data = new byte[Math.max(rl, 0)];
		System.arraycopy(b, 0, data, 0, data.length);
		return data;
	}
}
