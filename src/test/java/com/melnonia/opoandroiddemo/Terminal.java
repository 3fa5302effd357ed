/*
 * Shared setup for the app tests. fresh clears static state that survives between tests and routes
 * uncaught exceptions into crashes. mainScreen grants the storage permissions first, so the main
 * screen skips its dialog. idle and waitFor run the main looper so work posted by background
 * threads lands. file writes device and picture files into the app's cache dir.
 */
package com.melnonia.opoandroiddemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import devices.UsbPrinter;
import oposcalessdk.ShadowScalesSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh terminal, the main screen, device files, and waiting on the app. */
class Terminal {
    /** What ended one of the app's own threads since fresh(). */
    static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** Forgets the SDK singletons, switches and device state that outlive a test. */
    static void fresh() {
        // Clears each SDK singleton's cached instance field by reflection, so the next use builds
        // a new one.
        ReflectionHelpers.setStaticField(ValneVex.Printer.LabelPrinter.class, "instance", null);
        ReflectionHelpers.setStaticField(ValneVex.Printer.PosPrinter.class, "instance", null);
        ReflectionHelpers.setStaticField(ValneVex.Printer.UsbAdmin.class, "instance", null);
        ReflectionHelpers.setStaticField(ValneVex.Printer.SerialAdmin.class, "instance", null);
        // Cleared so a test reading it sees the panel of its own screen.
        DynamicPermissionsActivity.framlabel = null;
        Global.Switch1 = false;
        Global.Switch2 = false;
        UsbPrinter.status = 0;
        // Drops bytes and any pending reply left by an earlier test.
        UsbPrinter.takeReceived();
        ShadowScalesSDK.reset();
        crashes.clear();
        // App threads without their own handler report here, so tests can assert that none died.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    static DynamicPermissionsActivity mainScreen() {
        // Both storage permissions are granted before setup, so the activity fills its panels at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DynamicPermissionsActivity activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        // Runs work the activity posted during setup.
        idle();
        return activity;
    }

    static void idle() {
        // Runs what is queued and due on the main looper, which is how results posted by app
        // threads reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds, for up to 5 s. */
    static void waitFor(BooleanSupplier cond) {
        // A wall-clock deadline, because the app's threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles before each check so updates posted since the last one are applied.
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 5 s pass without cond holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short pause lets background threads progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static File file(String name, byte[] data) throws IOException {
        // An existing file of that name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }
}
