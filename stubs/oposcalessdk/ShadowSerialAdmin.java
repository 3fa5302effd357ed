package oposcalessdk;

import ValneVex.Printer.SerialAdmin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for oposcalessdk's serial printer functions (ValneVex.Printer.SerialAdmin): the port
 * is the file at the path opened, and what is sent is appended to it; what the device side
 * appends while it is open goes to OPO_OnReceiveData of the class SetReceiveCallBack named.
 * Results are 0 on success and negative on failure.
 */
@Implements(className = "ValneVex.Printer.SerialAdmin")
public class ShadowSerialAdmin {
    private static final NativeLib.SerialPort port = new NativeLib.SerialPort();
    private static String receiveCallBack;

    @Implementation
    protected int Open(String aDev, int nBaudRate) {
        return port.open(aDev, ShadowSerialAdmin::onReceiveData) ? 1 : 0;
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

    private static boolean onReceiveData(byte[] data) {
        if (receiveCallBack != null) {
            ReflectionHelpers.callStaticMethod(ShadowSerialAdmin.class.getClassLoader(), receiveCallBack,
                    "OPO_OnReceiveData", ClassParameter.from(byte[].class, data));
        }
        return receiveCallBack != null;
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
