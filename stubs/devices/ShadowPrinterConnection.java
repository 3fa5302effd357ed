package devices;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the USB link to the printer stand-in (UsbPrinter): bulk transfers out go to it,
 * bulk transfers in read its reply.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowPrinterConnection {
    /**
     * Always true here, unlike Android, which can fail.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        return endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                ? UsbPrinter.write(buffer, offset, length)
                : UsbPrinter.read(buffer, offset, length);
    }
}
