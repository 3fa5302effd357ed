/*
 * Robolectric tests of ScalesSDK. oposcalessdk.ShadowScalesSDK is reset before each test, and the
 * load is the kilogram text written into the cache file ttyS4 that is opened as the port. The
 * tests cover delivery to the listener only in the foreground, tare and zero arithmetic, rejection
 * of changing readings, version, settings and download, and behaviour after Close.
 */
package ValneVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import ValneVex.ScalesOS.ScalesSDK;
import ValneVex.ScalesOS.WeightInfo;

import oposcalessdk.ShadowScalesSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScalesSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds each WeightInfo that the SDK hands to its listener.
     */
    private final List<WeightInfo> weights = new ArrayList<>();
    private ScalesSDK sdk;
    private File dev;

    /** The app is put in the background, so the SDK's polling thread reads nothing here. */
    private void setBackground(boolean background) {
        // The ActivityManager shadow is given one process for this package. Importance CACHED
        // makes it count as background, and FOREGROUND as foreground.
        RunningAppProcessInfo app = new RunningAppProcessInfo(context.getPackageName(), 1, null);
        app.importance = background ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
    }

    @Before
    public void setUp() throws Exception {
        ShadowScalesSDK.reset();
        // Background is set before getInstance, so the polling thread delivers nothing during
        // setup.
        setBackground(true);
        sdk = ScalesSDK.getInstance(context, weights::add);
        dev = new File(context.getCacheDir(), "ttyS4");
        load("2.500");
        assertTrue(sdk.Open(dev));
    }

    private void load(String kg) throws Exception {
        // Overwrites the file, so the next reading sees the new load.
        Files.write(dev.toPath(), kg.getBytes());
    }

    private WeightInfo result() throws Exception {
        WeightInfo info = new WeightInfo();
        info.updata(sdk.GetResult());
        return info;
    }

    @Test
    public void weightCallbackReachesTheListenerOnlyInTheForeground() throws Exception {
        assertTrue(OPOUtil.isAPPBackground(context));
        // ReadThread is called directly to run one polling step. In the background it gives the
        // listener nothing.
        ScalesSDK.ReadThread(false);
        assertTrue(weights.isEmpty());

        setBackground(false);
        assertFalse(OPOUtil.isAPPBackground(context));
        ScalesSDK.ReadThread(true);
        WeightInfo info = weights.get(weights.size() - 1);
        assertEquals("2.500", info.getNetWeight());
        assertEquals("0.000", info.getTareWeight());
        assertEquals("2.500", info.getGrossWeight());
        assertEquals("kg", info.getUnit());
        assertEquals("Stable", info.getStatus());
        assertEquals("Auto", info.getMode());
        assertFalse(info.getZero());
        // getWeihtInfo returns the same object that was delivered to the listener.
        assertEquals(info, sdk.getWeihtInfo());
        assertTrue(sdk.ReadResultCache().contains("\"NetWeight\":\"2.500\""));
    }

    @Test
    public void zeroAndTareChangeNetAndGross() throws Exception {
        // Tare at 2.500 sets the tare to 2.500 and the net to 0.000.
        assertEquals(1, sdk.Tare());
        WeightInfo info = result();
        assertEquals("0.000", info.getNetWeight());
        assertEquals("2.500", info.getTareWeight());

        load("3.000");
        // The first reading after the load change is discarded, because it reads UnStable. The
        // next gives 3.000 - 2.500 = 0.500.
        result();
        assertEquals("0.500", result().getNetWeight());
        assertEquals(1, sdk.ExitTare());
        assertEquals(1, sdk.Zero());
        info = result();
        // After ExitTare and Zero, the gross weight is 0.000 and the zero flag is true.
        assertEquals("0.000", info.getGrossWeight());
        assertTrue(info.getZero());

        assertEquals(1, sdk.PreTare(200));
        // PreTare(200) shows up as a net weight of -0.200 on an empty pan.
        assertEquals("-0.200", result().getNetWeight());
        assertEquals(1, sdk.FallRehab());
        // FallRehab brings the net weight back to the full 3.000.
        assertEquals("3.000", result().getNetWeight());
    }

    @Test
    public void changedReadingIsUnstableAndRefusesZeroAndTare() throws Exception {
        // Settles the reading at 2.500. Each later load change then makes that reading unstable,
        // and Tare and Zero return -1 while the load keeps changing.
        result();
        load("2.600");
        assertEquals("UnStable", result().getStatus());
        load("2.700");
        assertEquals(-1, sdk.Tare());
        load("2.800");
        assertEquals(-1, sdk.Zero());
        // With 2.800 left unchanged, the next reading is Stable again.
        assertEquals("Stable", result().getStatus());
    }

    @Test
    public void versionSettingsAndDownloadOnAnOpenPort() throws Exception {
        assertTrue(sdk.getVersion().contains("Version"));
        // An unknown command word gives null.
        assertNull(sdk.OPOModuleSend(0x12345678, 0, null, 0));
        assertEquals(1, sdk.SetGravity(9794, 0));
        assertEquals(1, sdk.SetWindLevel(3));
        assertEquals(1, sdk.SetFactoryCallBack("ValneVex/ScalesOS/ScalesSDK"));

        Files.write(new File(context.getCacheDir(), "scale.bin").toPath(), "PRG".getBytes());
        // The download appends the file's bytes to the device file. A missing file returns a
        // negative value.
        assertEquals(0, sdk.DownloadProgramme(context.getCacheDir().getPath(), "scale.bin"));
        assertTrue(new String(Files.readAllBytes(dev.toPath())).endsWith("PRG"));
        assertTrue(sdk.DownloadProgramme(context.getCacheDir().getPath(), "missing.bin") < 0);
    }

    @Test
    public void closedPortAndUnreadableDeviceFail() throws Exception {
        // The first Close returns 1 and a second one returns -1. A closed port yields null results
        // and -1 commands.
        assertEquals(1, sdk.Close());
        assertNull(sdk.GetResult());
        assertNull(sdk.getVersion());
        assertEquals(-1, sdk.Zero());
        assertEquals(-1, sdk.Tare());
        assertEquals(-1, sdk.Close());
        assertFalse(sdk.Open(new File(context.getCacheDir(), "no-such-tty")));
    }
}
