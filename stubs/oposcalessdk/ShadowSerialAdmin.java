package oposcalessdk;

import ValneVex.Printer.SerialAdmin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for oposcalessdk's serial printer functions (ValneVex.Printer.SerialAdmin): the port
 * is the file at the path opened, and what is sent is appended to it. Results are 0 on success
 * and negative on failure.
 */
@Implements(className = "ValneVex.Printer.SerialAdmin")
public class ShadowSerialAdmin {
    private static final NativeLib.SerialPort port = new NativeLib.SerialPort();
    private static String receiveCallBack;

    @Implementation
    protected int Open(String aDev, int nBaudRate) {
        return port.open(aDev) ? 1 : 0;
    }

    @Implementation
    protected void Close() {
        port.close();
    }

    @Implementation
    protected int WriteData(byte[] writeBytes) {
        return port.write(writeBytes) ? 0 : -1;
    }

    @Implementation
    protected int GetStatus() {
        return port.status();
    }

    @Implementation
    protected int SetReceiveCallBack(String classname) {
        receiveCallBack = classname.replace('/', '.');
        return 1;
    }

    @Implementation
    protected int PrintBmpESC(int[] bmpARGB, int len, int w, int h) {
        return port.write(NativeLib.rasterOf(bmpARGB, len, w, h)) ? 0 : -1;
    }

    @Implementation
    protected int DownLoadProgram(String sPath) {
        return NativeLib.download(sPath, port::write, SerialAdmin::OnDownLoadProcess);
    }
}
