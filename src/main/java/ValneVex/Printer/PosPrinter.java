/*
 * Turns a bitmap into printer commands through the native routine opoBmpARGBToESC and sends them
 * over the USB connection it inherits from USBInterface. getInstance keeps one shared instance,
 * created with the first Context passed in.
 */
package ValneVex.Printer;

import ValneVex.USBInterface;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The USB POS printer, one per process.
 */
public class PosPrinter extends USBInterface
{
	static 
	{
		System.loadLibrary("oposcalessdk");
	}

	private static PosPrinter instance = null;

	private PosPrinter(Context ctx) {
		super(ctx);
	}

	public static synchronized PosPrinter getInstance(Context ctx) 
	{
		if (null == instance) 
		{
			instance = new PosPrinter(ctx);
		}
		return instance;
	}

	public boolean PrintLabelBitmap(Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w*h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		// The pixels are read row by row with stride w, and the converted buffer is sent with a
		// 5000 ms timeout for each bulk transfer.
		return WriteData(opoBmpARGBToESC(pixels, pixels.length, w, h), 5000);
	}

	private native byte[] opoBmpARGBToESC(int[] bmpARGB, int len, int w, int h);
}
