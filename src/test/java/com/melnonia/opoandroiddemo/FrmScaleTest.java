/*
 * Tests the scale panel against a scale whose weight comes from a file in the cache dir. setUp
 * writes 1.250 there, builds the main screen and takes the panel from
 * DynamicPermissionsActivity.fragment. open types the device path and clicks Open; the reading
 * then reaches the net, gross, tare, status, mode and zero fields through the main looper, so
 * asserts wait on them with waitFor. Global.Switch2 is expected false after a close or a failed
 * open, and bigToast checks that the panel's toasts use a text size of 30.
 */
package com.melnonia.opoandroiddemo;

import static com.melnonia.opoandroiddemo.Terminal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrmScaleTest {
    private DynamicPermissionsActivity activity;
    private FrmScale scale;
    private File dev;

    @Before
    public void setUp() throws Exception {
        Terminal.fresh();
        // The file holds the weight the scale reports in kg; rewriting it changes the reading, as
        // tareIsRefusedWhileUnstable does.
        dev = Terminal.file("ttyScale", "1.250".getBytes());
        activity = Terminal.mainScreen();
        // The panel is read from a static field that the main screen sets, so this must follow
        // mainScreen().
        scale = DynamicPermissionsActivity.fragment;
    }

    private void click(android.view.View button) {
        button.performClick();
        // Posted work runs before the test goes on.
        Terminal.idle();
    }

    private void open(String path) {
        scale.tv_Scales_Device.setText(path);
        click(scale.btn_Scales_Open);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The latest toast's text, checking that the handler enlarged it. */
    private static String bigToast() {
        // The toast's view is a LinearLayout whose first child is the message; a size other than
        // 30 fails here before the text is returned.
        TextView message = (TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(30f, message.getTextSize(), 0.01f);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openShowsTheReadingTareZeroesNetAndCloseDisables() {
        // A thread-safe list, because the watcher runs on whatever thread sets the field.
        List<Thread> setters = new CopyOnWriteArrayList<>();
        scale.tv_Scales_net.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                setters.add(Thread.currentThread());
            }
        });
        open(dev.getPath());
        assertTrue(scale.btn_Scales_Tare.isEnabled());
        assertFalse(scale.btn_Scales_Open.isEnabled());
        // The fields are set in turn on the UI thread, the zero field last.
        waitFor(() -> "no zero".equals(text(scale.tv_Printer_isZero)));
        // The set collapses repeats, so a single main-looper entry means no other thread ever
        // wrote the net field.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(setters));
        assertEquals("1.250kg", text(scale.tv_Scales_net));
        assertEquals("1.250kg", text(scale.tv_Scales_gross));
        assertEquals("Stable", text(scale.tv_status));
        assertEquals("Auto", text(scale.tv_getMode));

        // Taring a stable 1.250 kg reading moves it to the tare field and leaves a net of 0.000
        // kg.
        click(scale.btn_Scales_Tare);
        waitFor(() -> "0.000kg".equals(text(scale.tv_Scales_net)) && "1.250kg".equals(text(scale.tv_Scales_tare)));

        // Zeroing answers at once with a toast, and the zero field follows later.
        click(scale.btn_Scales_Zero);
        assertEquals("成功", bigToast());
        waitFor(() -> "zero ->0<-".equals(text(scale.tv_Printer_isZero)));

        click(scale.btn_Scales_GetResult);
        // The result is shown as JSON text in a toast; after zeroing, the gross weight reads
        // 0.000.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"GrossWeight\":\"0.000\""));

        // Closing re-enables Open, disables the action buttons and leaves Global.Switch2 false.
        click(scale.btn_Scales_Close);
        assertTrue(scale.btn_Scales_Open.isEnabled());
        assertFalse(scale.btn_Scales_Zero.isEnabled());
        assertFalse(Global.Switch2);
    }

    @Test
    public void tareIsRefusedWhileUnstable() throws Exception {
        open(dev.getPath());
        waitFor(() -> "Stable".equals(text(scale.tv_status)));
        // Rewriting the file while the scale is open gives a new reading, which the panel reports
        // as unstable.
        Files.write(dev.toPath(), "4.000".getBytes());
        waitFor(() -> "UnStable".equals(text(scale.tv_status)));
        // A tare in that state is refused with an enlarged toast.
        click(scale.btn_Scales_Tare);
        assertEquals("重量不稳定", bigToast());
        // Closed so the scale is not left open for the next test.
        click(scale.btn_Scales_Close);
    }

    @Test
    public void unopenablePathLeavesTheButtons() {
        // No file by that name exists, so opening fails and the buttons stay as they were.
        open(new File(dev.getParent(), "ttyNone").getPath());
        assertTrue(scale.btn_Scales_Open.isEnabled());
        assertFalse(scale.btn_Scales_Tare.isEnabled());
        assertFalse(Global.Switch2);
    }

    @Test
    public void enterGoesToTheTools() {
        // The enter button starts the tools screen and finishes this one.
        click(activity.findViewById(R.id.enter));
        assertEquals(ToolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
