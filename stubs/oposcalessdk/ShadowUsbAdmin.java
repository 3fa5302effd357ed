package oposcalessdk;

import ValneVex.Printer.UsbAdmin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for oposcalessdk's USB printer functions (ValneVex.Printer.UsbAdmin): the raster
 * conversion, the status reply, and program and font downloads sent over the UsbAdmin's own
 * connection with progress through UsbAdmin.OnDownLoadProcess.
 */
@Implements(className = "ValneVex.Printer.UsbAdmin")
public class ShadowUsbAdmin {
    @RealObject
    private UsbAdmin realAdmin;

    @Implementation
    protected byte[] BmpARGBToESC(int[] data, int len, int width, int height) {
        return NativeLib.rasterOf(data, len, width, height);
    }

    @Implementation
    protected int GetStatus(byte[] data) {
        return NativeLib.statusOf(data);
    }

    @Implementation
    protected int DownLoadProgram(String filepath) {
        return NativeLib.download(filepath, realAdmin::WriteData, UsbAdmin::OnDownLoadProcess);
    }

    @Implementation
    protected int DownLoadFonts(String ralpath) {
        return NativeLib.download(ralpath, realAdmin::WriteData, UsbAdmin::OnDownLoadProcess);
    }
}
