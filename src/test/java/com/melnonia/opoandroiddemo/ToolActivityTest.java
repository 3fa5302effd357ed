/*
 * Tests the tools screen: sending typed hex to whichever printer is on, swapping its two
 * fragments, and the USB and label-printer panels that open, read the version, send program files
 * and close. setUp attaches a USB printer; launch builds the screen and finds the log and edit
 * views, so a test can set globals such as Global.Switch1 first. Replies appear as lines in the
 * log, and file sends are fed through pick and awaited with waitFor because they run off the test
 * thread.
 */
package com.melnonia.opoandroiddemo;

import static com.melnonia.opoandroiddemo.Terminal.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import devices.UsbPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    private ToolActivity tool;
    private TextView log;
    private EditText edit;

    @Before
    public void setUp() {
        Terminal.fresh();
        // Gives each test a printer to talk to over USB.
        UsbPrinter.attach(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        tool = Robolectric.setupActivity(ToolActivity.class);
        log = tool.findViewById(R.id.log_text);
        edit = tool.findViewById(R.id.Edit1);
    }

    private void click(int id) {
        tool.findViewById(id).performClick();
        Terminal.idle();
    }

    private String log() {
        return log.getText().toString();
    }

    /** Answers the file chooser that the fragment started. */
    private void pick(Uri uri) {
        // The last activity started for a result must be a chooser; the picked file comes back as
        // its result data.
        Intent chooser = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(tool).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Terminal.idle();
    }

    @Test
    public void sendsTypedHexToThePosPrinterAndLogsTheReply() {
        launch();
        edit.setText("1b 40");
        click(R.id.send);
        // The sent text is logged as typed, and the reply, the printer's 0 status byte, is logged
        // in hex.
        assertEquals("已经发送1b 40\nRead：00 \n", log());
        // Each send reaches the printer with a 0x00 byte ahead of the typed bytes.
        assertArrayEquals(new byte[]{0x00, 0x1b, 0x40}, UsbPrinter.takeReceived());

        edit.setText("AB");
        // With plain text in the edit box, choose turns it into its hex bytes, "AB" to "41 42",
        // and a second choose turns them back.
        click(R.id.choose);
        assertEquals("41 42", edit.getText().toString());
        click(R.id.send);
        assertArrayEquals(new byte[]{0x00, 0x41, 0x42}, UsbPrinter.takeReceived());
        click(R.id.choose);
        assertEquals("AB", edit.getText().toString());

        click(R.id.clear);
        assertEquals("", log());
        edit.setText("zz");
        click(R.id.send);
        assertEquals("已经发送zz\n请打开开关\n", log());
    }

    @Test
    public void withTheLabelPrinterOnSendGoesToIt() {
        // Set before launch, so the screen starts with the label printer on and bt2 disabled.
        Global.Switch1 = true;
        launch();
        assertFalse(tool.findViewById(R.id.bt2).isEnabled());
        edit.setText("1d 49 41");
        click(R.id.send);
        // The log drops the typed spaces. Those three bytes ask for the version, so the printer's
        // version text comes back and is logged in hex.
        assertEquals("已经发送1d4941\nRead：" + Usb.byteToHex(UsbPrinter.version.getBytes()) + " \n", log());
        assertArrayEquals(new byte[]{0x00, 0x1d, 0x49, 0x41}, UsbPrinter.takeReceived());
    }

    @Test
    public void buttonsSwapTheFragmentsAndBackReturns() {
        launch();
        // bt1 and bt2 put the Cone and Usb fragments into the fragment1 container.
        click(R.id.bt1);
        assertTrue(tool.getFragmentManager().findFragmentById(R.id.fragment1) instanceof Cone);
        click(R.id.bt2);
        assertTrue(tool.getFragmentManager().findFragmentById(R.id.fragment1) instanceof Usb);
        // back starts the main screen and finishes the tools screen.
        click(R.id.back);
        assertEquals(DynamicPermissionsActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void usbOpensReadsVersionUpdatesDownloadsAndCloses() throws Exception {
        launch();
        click(R.id.bt2);
        click(R.id.usb_open);
        assertTrue(log().contains("打开成功"));
        assertEquals("打印机开启成功", ShadowToast.getTextOfLatestToast());
        // While the USB printer is open, bt1 stays disabled.
        assertFalse(tool.findViewById(R.id.bt1).isEnabled());

        click(R.id.usb_read);
        // The read button logs the version text the printer sends back.
        assertTrue(log().endsWith("版本号:" + UsbPrinter.version + "\n"));

        File program = Terminal.file("update.bin", new byte[1500]);
        // The file goes in as a downloads-provider document Uri whose id is "raw:" plus the
        // encoded path; %3A is an encoded colon.
        Uri raw = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A" + Uri.encode(program.getPath()));
        click(R.id.usb_gx);
        // Drains earlier bytes so only the update's bytes are counted below.
        UsbPrinter.takeReceived();
        pick(raw);
        // The 1500 bytes go out in pieces with progress lines, code 1 while more remain and code 0
        // at the end: 1024/1500, then 1500/1500.
        waitFor(() -> log().endsWith("1500/1500  code:0\r\n成功\n成功\n"));
        assertTrue(log().contains("下载中:1024/1500  code:1"));
        // Exactly the file's bytes reached the printer.
        assertEquals(1500, UsbPrinter.takeReceived().length);

        // Download takes the same file and ends with one more line after success.
        click(R.id.usb_download);
        pick(raw);
        waitFor(() -> log().endsWith("成功\n请断电重启\n"));
        assertTrue(tool.findViewById(R.id.usb_close).isEnabled());

        click(R.id.usb_close);
        assertTrue(log().endsWith("关闭串口成功\n"));
        // Closing gives bt1 back.
        assertTrue(tool.findViewById(R.id.bt1).isEnabled());
    }

    @Test
    public void coneOpensReadsUploadsAndClosesTheLabelPrinter() throws Exception {
        launch();
        click(R.id.bt1);
        click(R.id.cone_open);
        // Opening the label printer sets Switch1 and disables bt2.
        assertTrue(Global.Switch1);
        assertFalse(tool.findViewById(R.id.bt2).isEnabled());
        click(R.id.cone_read);
        // The read logs an empty version text here.
        assertTrue(log().endsWith("版本号:\n"));

        click(R.id.cone_upload);
        // Drains earlier bytes so only the upload is counted.
        UsbPrinter.takeReceived();
        pick(Uri.fromFile(Terminal.file("wm1.bin", new byte[1100])));
        // All 1100 bytes go out, and the last progress line shows code 0.
        waitFor(() -> log().endsWith("1100/1100  code:0\n成功\n"));
        assertEquals(1100, UsbPrinter.takeReceived().length);

        click(R.id.cone_close);
        // Closing clears Switch1 and re-enables bt2 and the open button.
        assertFalse(Global.Switch1);
        assertTrue(tool.findViewById(R.id.bt2).isEnabled());
        assertTrue(tool.findViewById(R.id.cone_open).isEnabled());
    }
}
