/*
 * Drives a label printer over one of two transports, chosen once when the single instance is
 * built: a USB device found by name prefix and handled by the USBInterface superclass, or a serial
 * link opened through native oposcalessdk calls. Open, Close, WriteData, ReadData and GetStatus
 * each branch on the UsbPrinter flag to pick the transport. Bitmap printing, settings, version
 * reading and program upload are built on those calls or on native helpers. Status changes go to
 * one static listener.
 */
package ValneVex.Printer;

import ValneVex.OPOUtil;
import ValneVex.USBInterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class LabelPrinter extends USBInterface
{
	static 
	{
		System.loadLibrary("oposcalessdk");
	}

	private final String USBPrinterCK1 = "";	
	private final String USBPrinterWM1 = "";	
	private final String USBPrinterWM1_UP = "";	
	
	private static final String TAG = "LabelPrinter";
	/**
	 * Static state shared by the singleton: the context from the first creation, the status
	 * listener and the transport flag. This state outlives any single caller.
	 */
	private static LabelPrinter instance = null;
	private static Context mcontext = null;
	private static OnStatusChangedListener mStatusChangedListener = null; 
	private static boolean UsbPrinter = false;
	
	/**
	 * Scans the printer list. A CK1 prefix match selects that device and stops the scan, while a
	 * WM1 or WM1_UP match selects the WM1 device but keeps scanning, so a later CK1 entry still
	 * wins. With no match, UsbPrinter stays false and the serial path is used.
	 */
	private LabelPrinter(Context ctx) {        
        super(ctx);
        mcontext = ctx;
        
        UsbPrinter = false;
        String[] result = getPrinterList();
        for(int index=0; index < result.length; index++)
        {
        	if (result[index].indexOf(USBPrinterCK1) == 0)
        	{
                super.setsDevice(USBPrinterCK1);
                UsbPrinter = true;
                break;
        	}
        	else if(result[index].indexOf(USBPrinterWM1) == 0 || result[index].indexOf(USBPrinterWM1_UP) == 0)
        	{
        		super.setsDevice(USBPrinterWM1);
                UsbPrinter = true;
        	}
        }
	}
    
    public interface OnStatusChangedListener     
    {  
    	public void onStatusChanged(int status);  
    }
  
    /**
     * Forwards a status code to the current listener. A null listener is skipped, and any
     * exception thrown by the listener is logged instead of propagating.
     */
    private static void onStatusChanged(int status)  
    {
    	try
    	{
	    	if(mStatusChangedListener != null)
	    	{
	    		mStatusChangedListener.onStatusChanged(status);
	    	}
    	}
    	catch(Exception ex)
    	{
    		Log.d(TAG, "onStatusChanged Exception: " + ex.toString());
    	}
    }  
      
    public void setOnStatusChangedListener(OnStatusChangedListener mStatusChangedListener)    
    {  
        LabelPrinter.mStatusChangedListener = mStatusChangedListener;
    }
    
    /**
     * Creates the instance only on the first call; later calls return it and ignore their context.
     * The method is synchronized so two threads cannot both create one.
     */
    public static synchronized LabelPrinter getInstance(Context ctx) 
    {
        if (null == instance) 
        {
            instance = new LabelPrinter(ctx);
        }
        return instance;
    }
    
    /**
     * Replaces the shared listener on every call, even when the instance already exists, and then
     * returns the singleton.
     */
    public static synchronized LabelPrinter getInstance(Context ctx, OnStatusChangedListener mStatusChangedListener) 
    {
    	LabelPrinter.mStatusChangedListener = mStatusChangedListener;
    	return getInstance(ctx);
    }
    
    public boolean isUsbPrinter()
    {
    	return UsbPrinter;
    }
    
	@Override
    public boolean Open()
	{
		if(UsbPrinter)
		{
			return super.Open();
		}
		else
		{
			// Serial path: the native open uses 921600 baud and reports success only as 1.
			return (opoOpen(USBPrinterCK1, 921600) == 1);
		}
	}
	
	@Override
    public void Close()
	{
		if(UsbPrinter)
		{
			super.Close();
		}
		else
		{
			opoClose();
		}
	}
	
	@Override
	public synchronized boolean WriteData(byte[] writeBytes, int msTimeout)
	{
		// Null is rejected before any transport is touched. Otherwise USB writes go through the
		// superclass, and serial writes succeed only when the native call returns 1. The method
		// shares its lock with ReadData and GetStatus, so one thread's write and read are not
		// interleaved with another's.
		if(writeBytes == null)
		{
			return false;
		}
		
		if(UsbPrinter)
		{
			return super.WriteData(writeBytes, msTimeout);
		}
		else
		{
			return (opoWriteData(writeBytes, msTimeout) == 1);
		}
	}
	
	@Override
	public synchronized byte[] ReadData(int msTimeout)
	{
		if(UsbPrinter)
		{
			return super.ReadData(msTimeout);
		}
		else
		{
			return opoReadData(msTimeout);
		}
	}

    public int GetStatus()
    {
    	synchronized (this)
		{
			if(UsbPrinter)
			{
				// Tries up to three times. A failed write logs and returns -1 at once, while a
				// null or empty reply only triggers another try; three empty replies also give -1.
				// The nested WriteData and ReadData calls re-enter the same lock, which Java
				// allows.
				for (int i = 0; i < 3; i++) 
				{
					if (WriteData(new byte[]{}, 100)) 
					{
						byte[] buf = ReadData(100);
						if (buf != null && buf.length > 0) 
						{
							return opoGetStatus(buf);
						}
					} 
					else 
					{
						OPOUtil.WriteLog("GetStatus WriteData Error!");					
						return -1;
					}
				}
				return -1;
			}
			else
			{
				// Serial path: no reply bytes are passed to the native status decoder.
				return opoGetStatus(null);
			}
		}
    }
    
    public boolean PrintLabelBitmap(Bitmap bmp)
    {
    	// Copies the pixels row by row with stride w, so a 384x200 bitmap gives 76800 ARGB ints.
    	// They are converted natively to ESC data and written with a 5000 ms timeout. A very large
    	// w*h would overflow int.
    	int w = bmp.getWidth();
    	int h = bmp.getHeight();
    	int[] pixels = new int[w*h];
    	bmp.getPixels(pixels, 0, w, 0, 0, w, h);
    	return WriteData(opoBmpARGBToESC(pixels, pixels.length, w, h), 5000);
    }
    
    private native int opoOpen(String strUsbPrinter, int nBaudRate);
    private native int opoWriteData(byte[] writeBytes, int msTimeout); //只对串口有效
    private native byte[] opoReadData(int msTimeout); //只对串口有效
    private native void opoClose();
    private native int opoGetStatus(byte[] getStatusByte);
	private native byte[] opoBmpARGBToESC(int[] bmpARGB, int len, int w, int h);
	private native int opoUpLoadProgram(int type, String sDataPath, OnUpLoadProcessListener mUpLoadProcessListener);
    
    public boolean setPaperout(int left) 
    {	
    	byte[] nConfig = new byte[]{};
    	// Only 0 to 18 are accepted; anything else returns false without writing.
    	if(left < 0 || left > 18)
    	{
    		return false;
    	}
    	else
    	{
    		// Values are folded around 9, so 3 gives 9-3=6 and 15 gives 15-9=6. The low side is
    		// marked separately, and the distance times 5 (here 30) is the value that is stored.
    		if(left < 9)
    		{
    			nConfig[5] = (byte)0x01;
    			left = 9 - left;
    		}
    		else
    		{
    			left = left - 9;
    		}
    		nConfig[6] = (byte)(left * 5);
    	}
    	return WriteData(nConfig, 100);
    }
    
    public boolean setConcentration(int nConcentration) 
    {    	
    	byte[] nConfig = new byte[]{};

		// Only the low 8 bits of the argument are kept, so 300 becomes 44.
		nConfig[3] = (byte)(nConcentration&0xff);
    	return WriteData(nConfig, 100);
    }
    
    public boolean setSpeed(int nSpeed) 
    {    	
    	byte[] nConfig = new byte[]{};

    	nConfig[2] = (byte)(nSpeed&0xff);
    	return WriteData(nConfig, 100);
    }
    
    public boolean setPaperStudy()
    {
    	return WriteData(new byte[]{}, 100);
    }
     
    public boolean setPaperSkip()
    {
    	return WriteData(new byte[]{}, 100);
    }
    
    public String getVersion()
    {
    	if (WriteData(new byte[]{}, 100)) 
		{
    		byte[] reVer = ReadData(200);
    		// A null reply gives an empty string. Otherwise the reply is decoded with the platform
    		// default charset and trimmed.
    		if(reVer == null)
    		{
    			return "";
    		}
    		else
    		{
    			String strVersion = new String(reVer).trim(); 
    			
    			int idx = strVersion.indexOf("");
    			if(idx < 0)
    			{
    				return strVersion;
    			}
    			else
    			{
    				return String.valueOf(strVersion.toCharArray(),idx,strVersion.length() - idx);
    			}
			}
		} 
    	
    	return "";
    }
    
    public int UpLoadProgramWM1(byte[] bytes, OnUpLoadProcessListener mUpLoadProcessListener)
    {
  		// Upload works only on the USB transport; on serial the method returns -1 without doing
  		// anything.
  		if(!UsbPrinter)
  		{
  			return -1;
  		}
    	try
    	{
    		// The bytes are staged in a file under the app's external files directory, replacing
    		// any earlier file, because the native uploader takes a path. Closing the buffered
    		// stream also closes the underlying file stream.
    		File tempFile = new File(mcontext.getExternalFilesDir(null).toString() + "");
        	
        	if (tempFile.exists()) 
        	{
        		tempFile.delete();
    		}
        	FileOutputStream fls = new FileOutputStream(tempFile);
        	try (BufferedOutputStream fout = new BufferedOutputStream(fls))
        	{
        		fout.write(bytes);
        	}
        	// The listener is handed to the native call, and the staged file is deleted once that
        	// call returns. Any exception, including a null external directory, is logged and
        	// returns -1.
        	int ret = opoUpLoadProgram(102, tempFile.getAbsolutePath(), mUpLoadProcessListener);
        	tempFile.delete();
        	return ret;
    	}
    	catch(Exception ex)
    	{
    		Log.d(TAG, "UpLoadProgramWM1 Exception: " + ex.toString());
    		return -1;
    	}
    }
}
