package oposcalessdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for oposcalessdk's scale module functions (ValneVex.ScalesOS.ScalesSDK). The device
 * is a file at the path given to Open; it starts with the load on the platform in kg, which a
 * run or test writes. The module keeps its zero point and tare and reports net, tare and gross
 * from them; a reading that differs from the one before it is "UnStable". Commands return 1 on
 * success and -1 on a closed port or a refused command, as the callers expect.
 */
@Implements(className = "ValneVex.ScalesOS.ScalesSDK")
public class ShadowScalesSDK {
    static final String VERSION = "ScaleModule stand-in 1.0";
    private static final int CMD_VERSION = 0x50030000;
    private static final Pattern LOAD = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)");

    private static String port;
    private static String moduleCallBack;
    private static String factoryCallBack;
    private static boolean autoMode;
    private static double load;
    private static double lastLoad = Double.NaN;
    private static boolean stable;
    private static double zero;
    private static double tare;
    private static int gravity;
    private static int gravityMode;
    private static int windLevel = 2;
    private static String lastResult;

    /** Reads the load now; false on a closed port or an unreadable device. */
    private static boolean sample() {
        if (port == null) {
            return false;
        }
        try {
            Matcher m = LOAD.matcher(new String(Files.readAllBytes(new File(port).toPath()), StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                return false;
            }
            load = Double.parseDouble(m.group(1));
        } catch (IOException e) {
            return false;
        }
        stable = Double.isNaN(lastLoad) || lastLoad == load;
        lastLoad = load;
        return true;
    }

    private static String result() {
        double gross = load - zero;
        lastResult = String.format(Locale.US,
                "{\"NetWeight\":\"%.3f\",\"TareWeight\":\"%.3f\",\"GrossWeight\":\"%.3f\",\"Unit\":\"kg\","
                        + "\"Status\":\"%s\",\"Mode\":\"%s\",\"Zero\":%b}",
                gross - tare, tare, gross, stable ? "Stable" : "UnStable", autoMode ? "Auto" : "Query",
                Math.abs(gross) < 0.0005);
        return lastResult;
    }

    @Implementation
    protected static int Open(String addrPath) {
        if (!new File(addrPath).canRead()) {
            return 0;
        }
        port = addrPath;
        lastLoad = Double.NaN;
        return 1;
    }

    @Implementation
    protected static int SetAutoMode() {
        if (port == null) {
            return -1;
        }
        autoMode = true;
        return 1;
    }

    @Implementation
    protected int Close() {
        if (port == null) {
            return -1;
        }
        port = null;
        autoMode = false;
        return 1;
    }

    @Implementation
    protected static int SetModuleCallBack(String classNameReceive) {
        moduleCallBack = classNameReceive.replace('/', '.');
        return 1;
    }

    @Implementation
    protected int SetFactoryCallBack(String classNameReceive) {
        factoryCallBack = classNameReceive.replace('/', '.');
        return 1;
    }

    /** In the foreground, reads the device and sends the result to the registered class. */
    @Implementation
    protected static void ReadThread(boolean IsMainactivity) {
        if (!IsMainactivity || moduleCallBack == null || !sample()) {
            return;
        }
        try {
            ReflectionHelpers.callStaticMethod(Class.forName(moduleCallBack), "OPO_OnOPOModule",
                    ClassParameter.from(String.class, result()));
        } catch (ClassNotFoundException e) {
            moduleCallBack = null;
        }
    }

    @Implementation
    protected String GetResult() {
        return sample() ? result() : null;
    }

    @Implementation
    protected String ReadResultCache() {
        return lastResult;
    }

    /** Sets the zero point to the load now; refused while the reading is unstable. */
    @Implementation
    protected int Zero() {
        if (!sample() || !stable) {
            return -1;
        }
        zero = load;
        return 1;
    }

    /** Takes the gross now as tare; refused while the reading is unstable. */
    @Implementation
    protected int Tare() {
        if (!sample() || !stable) {
            return -1;
        }
        tare = load - zero;
        return 1;
    }

    /** Sets the tare in grams. */
    @Implementation
    protected int PreTare(int tareweight) {
        if (port == null || tareweight < 0) {
            return -1;
        }
        tare = tareweight / 1000.0;
        return 1;
    }

    @Implementation
    protected int ExitTare() {
        if (port == null) {
            return -1;
        }
        tare = 0;
        return 1;
    }

    /** Clears the zero point and tare back to the calibration's. */
    @Implementation
    protected int FallRehab() {
        if (port == null) {
            return -1;
        }
        zero = 0;
        tare = 0;
        return 1;
    }

    @Implementation
    protected int SetGravity(int gravityad, int mode) {
        if (port == null) {
            return -1;
        }
        gravity = gravityad;
        gravityMode = mode;
        return 1;
    }

    /** 0 off, 1 1%, 2 2%, 3 5%, 4 10%. */
    @Implementation
    protected int SetWindLevel(int mode) {
        if (port == null || mode < 0 || mode > 4) {
            return -1;
        }
        windLevel = mode;
        return 1;
    }

    /** Answers the version command; null for any other, or on a closed port. */
    @Implementation
    protected String OPOModuleSend(int cmd, int str, byte[] strType, int strLen) {
        if (port == null || cmd != CMD_VERSION) {
            return null;
        }
        return "{\"Version\":\"" + VERSION + "\"}";
    }

    /** Sends the program file path/name to the device port: 0 done, -1 closed port, -2 unreadable file. */
    @Implementation
    protected int DownloadProgramme(String path, String name) {
        if (port == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(port, true)) {
            out.write(Files.readAllBytes(new File(path, name).toPath()));
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /** A fresh module, for a test that needs one; the callbacks stay registered. */
    public static void reset() {
        port = null;
        autoMode = false;
        lastLoad = Double.NaN;
        zero = 0;
        tare = 0;
        windLevel = 2;
        lastResult = null;
    }
}
