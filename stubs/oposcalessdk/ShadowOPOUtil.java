package oposcalessdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for oposcalessdk's log functions (ValneVex.OPOUtil): each line is appended to the log
 * file at the path set; nothing is kept before a path is set.
 */
@Implements(className = "ValneVex.OPOUtil")
public class ShadowOPOUtil {
    private static String logPath;

    @Implementation
    protected static void SetLogPath(String path) {
        logPath = path;
    }

    @Implementation
    protected static void WriteLog(String data) {
        if (logPath == null) {
            return;
        }
        try (FileWriter out = new FileWriter(logPath, true)) {
            out.write(data + "\n");
        } catch (IOException e) {
            System.err.println("WriteLog: " + e);
        }
    }
}
