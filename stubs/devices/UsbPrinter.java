package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the USB printer device: printer class 7 with a bulk OUT (endpoint 0) and a bulk
 * IN (endpoint 1), VID 0x20D1 and PID 0x7008, attached through Robolectric's UsbManager shadow
 * with permission granted. It keeps all it receives; each write leaves one reply to read: its
 * version text after 1d 49 41, else its status byte (0 ready, or what a test sets).
 */
public class UsbPrinter {
    public static volatile int status = 0;
    public static String version = "PRN stand-in V1.0";

    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private static byte[] reply;

    public static UsbDevice attach(Context context) {
        return attach(context, 0x20D1, 0x7008);
    }

    public static UsbDevice attach(Context context, int vid, int pid) {
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 50);
        config.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0,
                "stand-in", "USB printer", "1.0", new UsbConfiguration[]{config}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    static synchronized int write(byte[] data, int offset, int length) {
        received.write(data, offset, length);
        boolean askVersion = length >= 3 && data[offset + length - 3] == 0x1d
                && data[offset + length - 2] == 0x49 && data[offset + length - 1] == 0x41;
        reply = askVersion ? version.getBytes(StandardCharsets.US_ASCII) : new byte[]{(byte) status};
        return length;
    }

    /** The reply left by the last write, or -1 (timed out) when there is none. */
    static synchronized int read(byte[] buffer, int offset, int length) {
        if (reply == null) {
            return -1;
        }
        int n = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, offset, n);
        reply = null;
        return n;
    }

    /** All bytes received since the last call, or since the start. */
    public static synchronized byte[] takeReceived() {
        byte[] all = received.toByteArray();
        received.reset();
        reply = null;
        return all;
    }
}
