package oposcalessdk;

import ValneVex.Printer.LabelPrinter;
import ValneVex.Printer.OnUpLoadProcessListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for oposcalessdk's label printer functions (ValneVex.Printer.LabelPrinter): the serial
 * side (the port is the file at the path opened, what is sent is appended to it, and the printer
 * sends nothing back), the status reply and its changes, the raster conversion, and program uploads sent over
 * the printer's own USB connection.
 */
@Implements(className = "ValneVex.Printer.LabelPrinter")
public class ShadowLabelPrinter {
    private static final NativeLib.SerialPort port = new NativeLib.SerialPort();
    private static int lastStatus = Integer.MIN_VALUE;

    @RealObject
    private LabelPrinter realPrinter;

    @Implementation
    protected int opoOpen(String strUsbPrinter, int nBaudRate) {
        return port.open(strUsbPrinter, null) ? 1 : 0;
    }

    @Implementation
    protected int opoWriteData(byte[] writeBytes, int msTimeout) {
        return port.write(writeBytes) ? 1 : 0;
    }

    @Implementation
    protected byte[] opoReadData(int msTimeout) {
        return port.status() == 0 ? new byte[0] : null;
    }

    @Implementation
    protected void opoClose() {
        port.close();
    }

    /**
     * The serial port's status for null, else the USB printer's reply decoded; a status other
     * than the last one is also sent to LabelPrinter.onStatusChanged.
     */
    @Implementation
    protected int opoGetStatus(byte[] getStatusByte) {
        int status = getStatusByte == null ? port.status() : NativeLib.statusOf(getStatusByte);
        if (status != lastStatus) {
            lastStatus = status;
            ReflectionHelpers.callStaticMethod(LabelPrinter.class, "onStatusChanged",
                    ClassParameter.from(int.class, status));
        }
        return status;
    }

    @Implementation
    protected byte[] opoBmpARGBToESC(int[] bmpARGB, int len, int w, int h) {
        return NativeLib.rasterOf(bmpARGB, len, w, h);
    }

    @Implementation
    protected int opoUpLoadProgram(int type, String sDataPath, OnUpLoadProcessListener mUpLoadProcessListener) {
        return NativeLib.download(sDataPath, chunk -> realPrinter.WriteData(chunk, 1000),
                mUpLoadProcessListener::onUpLoadProcess);
    }
}
