/*
 * Tests the label and POS printer panels against a USB printer attached in setUp before the main
 * screen is built. Bytes reach the printer through bulk transfers and are drained with
 * UsbPrinter.takeReceived. rasters adds each drain to the sent buffer and counts raster headers of
 * a given size there, so its counts are cumulative. Status polling, background prints and picked
 * images finish off the test thread, so those checks go through waitFor, and Terminal.crashes
 * shows whether any app thread died.
 */
package com.melnonia.opoandroiddemo;

import static com.melnonia.opoandroiddemo.Terminal.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import devices.UsbPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterPanelsTest {
    /**
     * Holds every printer byte drained by rasters, so images printed earlier still count in later
     * calls.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private DynamicPermissionsActivity activity;
    private UsbDevice printer;

    @Before
    public void setUp() {
        Terminal.fresh();
        // Attached before the main screen is built, so the POS panel finds a printer when it is
        // created.
        printer = UsbPrinter.attach(RuntimeEnvironment.getApplication());
        activity = Terminal.mainScreen();
    }

    private static void click(View button) {
        button.performClick();
        Terminal.idle();
    }

    /** How many raster images of the given size the printer has received so far. */
    private int rasters(int width, int height) {
        // Draining the printer also clears any reply it still holds.
        sent.writeBytes(UsbPrinter.takeReceived());
        String all = new String(sent.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The eight-byte header of one raster image holds the width in bytes, rounded up from
        // dots, then the height as a low byte with a zero high byte. For 448 dots the width byte
        // is (448+7)/8 = 56.
        String head = new String(new byte[]{0x1d, 0x76, 0x30, 0, (byte) ((width + 7) / 8), 0, (byte) height, 0},
                java.nio.charset.StandardCharsets.ISO_8859_1);
        // With limit -1, split keeps trailing empty pieces, so the pieces number one more than the
        // headers even when a header ends the data; two headers give three pieces and a count of
        // 2.
        return all.split(java.util.regex.Pattern.quote(head), -1).length - 1;
    }

    private static Uri picture(int width, int height) throws Exception {
        // An all-black image, so every dot prints.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Written to the cache dir and returned as a file Uri, the form the picker result carries.
        return Uri.fromFile(Terminal.file("picked.png", png.toByteArray()));
    }

    @Test
    public void labelPrinterOpensPollsStatusPrintsAndCloses() throws Exception {
        LabelPrinter label = DynamicPermissionsActivity.framlabel;
        // Opening sets Global.Switch1 and starts the status poll checked below.
        click(label.btn_Printer_Open);
        assertEquals("打印机开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Global.Switch1);
        waitFor(() -> "Printer：OK".equals(label.tv_Printer_Status.getText().toString()));
        // The printer's reply to each write becomes this status byte; the panel shows 0x04 as an
        // open lid and 0 as OK.
        UsbPrinter.status = 0x04;
        waitFor(() -> "Printer：Open lid".equals(label.tv_Printer_Status.getText().toString()));
        UsbPrinter.status = 0;

        // The weight info label prints at once as one 448x126 raster.
        click(label.btn_Printer_WeightInfo);
        assertEquals(1, rasters(448, 126));
        click(label.btn_Printer_Print);
        // The print button prints a 384x120 raster off the test thread, so the count is polled.
        waitFor(() -> rasters(384, 120) == 1);

        // The picked image is scaled to 447 dots wide: 896x100 prints as 447x50.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picture(896, 100)));
        // takeReceived here bypasses sent, so rasters never counts this image. The width 447
        // rounds up to 56 bytes: (447+7)/8 = 56.
        assertArrayEquals(new byte[]{0x1d, 0x76, 0x30, 0, 56, 0, 50, 0}, Arrays.copyOf(UsbPrinter.takeReceived(), 8));
        // A cancelled pick brings no intent and prints nothing.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        // A 447-wide print would carry the same 56-byte width as 448, so a zero count shows the
        // cancel printed nothing.
        assertEquals(0, rasters(448, 50));

        click(label.btn_Printer_Close);
        // Closing clears Switch1 and puts the buttons back in their closed state.
        assertFalse(Global.Switch1);
        assertTrue(label.btn_Printer_Open.isEnabled());
        assertFalse(label.btn_Printer_Print.isEnabled());
    }

    @Test
    public void recreatedScreenShowsEachPanelOnceAndPollsTheOpenPrinter() {
        // Permissions were already granted by the mainScreen call in setUp, so this screen fills
        // its panels.
        ActivityController<DynamicPermissionsActivity> screen = Robolectric.buildActivity(DynamicPermissionsActivity.class).setup();
        Terminal.idle();
        // Opening before the recreations keeps a printer open across them.
        click(DynamicPermissionsActivity.framlabel.btn_Printer_Open);
        // Turned twice: the second recreation destroys the panels that the first one replaced.
        for (int turn = 0; turn < 2; turn++) {
            screen.recreate();
            Terminal.idle();
        }
        for (int panel : new int[]{R.id.loyMain, R.id.loyScan, R.id.loySerialprinter, R.id.loyUsbprinter}) {
            // Each container holds exactly one child, so the recreated panels replaced the old
            // ones rather than stacking on them.
            assertEquals(1, ((ViewGroup) screen.get().findViewById(panel)).getChildCount());
        }
        LabelPrinter label = DynamicPermissionsActivity.framlabel;
        // The static field points at the fragment held by the latest screen.
        assertSame(label, screen.get().getFragmentManager().findFragmentById(R.id.loySerialprinter));
        UsbPrinter.status = 0x04;
        waitFor(() -> "Printer：Open lid".equals(label.tv_Printer_Status.getText().toString()));
        // The panels that the recreations replaced or destroyed stop polling, without a crash.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> Arrays.toString(t.getStackTrace()).contains("opoandroiddemo.LabelPrinter$")).count() == 1);
        // The message lists the collected throwables if any app thread died.
        assertTrue(Terminal.crashes.toString(), Terminal.crashes.isEmpty());
        // Closed so no poll thread outlives the test.
        click(label.btn_Printer_Close);
    }

    @Test
    public void settingDialogsOpenWithTheChoiceKept() {
        LabelPrinter label = DynamicPermissionsActivity.framlabel;
        click(label.btn_Printer_Open);
        Global.cz = 12;
        Global.nd = 3;
        Global.sd = 1;
        View[] buttons = {label.btn_Printer_Set, label.btn_Printer_Set2, label.btn_Printer_Set3};
        int[] kept = {12, 3, 1};
        // Each settings button opens a single-choice list whose checked item is the index kept in
        // its global. The dialog is dismissed before the next click.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(kept[i], ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        click(label.btn_Printer_Close);
    }

    @Test
    public void posPrinterOpensOnCreatePrintsDemoAndPickedImages() throws Exception {
        PosPrinter pos = DynamicPermissionsActivity.frampos;
        // Enabled because setUp attached a printer before the panel was created.
        assertTrue(pos.btn_UsbPrinter_Pos.isEnabled());
        click(pos.btn_UsbPrinter_Pos);
        // The demo sends the bytes of that asset file unchanged and nothing else.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/288.bin")), UsbPrinter.takeReceived());

        Global.nd2 = 2;
        // The dialog opens with the index kept in Global.nd2 checked.
        click(pos.btn_UsbPrinter_Nd);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // Two copies of a 16x8 image give two headers, each with width byte (16+7)/8 = 2.
        pos.print_cnt.setText("2");
        click(pos.btn_UsbPrintJpg);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(16, 8)));
        // Printing happens off the test thread, so the count is polled.
        waitFor(() -> rasters(16, 8) == 2);

        // With no copy count, a picked image prints nothing and crashes nothing.
        pos.print_cnt.setText("");
        click(pos.btn_UsbPrintJpg);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(16, 8)));
        // With nothing printed there is nothing to wait for, so a fixed pause gives any print time
        // to arrive before the count.
        Thread.sleep(300);
        // Still the two from before: the cumulative count shows no new image.
        assertEquals(2, rasters(16, 8));
        assertTrue(Terminal.crashes.toString(), Terminal.crashes.isEmpty());
    }

    @Test
    public void posPrinterWithoutAPrinterStaysDisabled() {
        // fresh runs again after setUp, before the printer is removed.
        Terminal.fresh();
        // With the device removed, the screen built below finds no printer.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).removeUsbDevice(printer);
        // Taken from the new screen's fragment manager, so it is the panel just created.
        PosPrinter pos = (PosPrinter) Terminal.mainScreen().getFragmentManager().findFragmentById(R.id.loyUsbprinter);
        assertFalse(pos.btn_UsbPrinter_Pos.isEnabled());
        assertFalse(pos.btn_UsbPrintJpg.isEnabled());
    }
}
