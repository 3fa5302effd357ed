/*
 * Robolectric tests for UsbAdmin, SerialAdmin, LabelPrinter, PosPrinter and OPOUtil logging. The
 * USB side runs against devices.UsbPrinter: a test attaches it, sets its status byte, and drains
 * the bytes it received. Serial ports are plain files in the cache directory. Everything written
 * is appended to the file, and appending to it from the test plays the printer's reply. setUp
 * clears each singleton and the device state, so every test starts from getInstance.
 */
package ValneVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import ValneVex.Printer.LabelPrinter;
import ValneVex.Printer.PosPrinter;
import ValneVex.Printer.SerialAdmin;
import ValneVex.Printer.UsbAdmin;

import devices.UsbPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects listener calls as "code:process/max".
     */
    private final List<String> progress = new ArrayList<>();

    /** Black at (0,0), (2,0) and (9,1), a transparent black at (1,0): raster rows A0 00 and 00 40. */
    private static final byte[] RASTER = {0x1d, 0x76, 0x30, 0x00, 2, 0, 2, 0, (byte) 0xA0, 0x00, 0x00, 0x40};

    /**
     * The raster comes from this bitmap. Ten pixels make 2 bytes per row, written as 2,0, and the
     * height of 2 rows is written as 2,0. Row 0 sets bits 7 and 5 for x=0 and x=2, giving 0xA0,
     * because the transparent pixel prints as white. Row 1 sets bit 6 of its second byte for x=9,
     * giving 0x40.
     */
    private static Bitmap smallBitmap() {
        Bitmap bmp = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(2, 0, Color.BLACK);
        bmp.setPixel(1, 0, Color.TRANSPARENT);
        bmp.setPixel(9, 1, Color.BLACK);
        return bmp;
    }

    @Before
    public void setUp() {
        // The singletons are held in a static field named "instance". Clearing it makes the next
        // getInstance build a new object with this test's context and listeners.
        for (Class<?> sdk : new Class<?>[]{LabelPrinter.class, PosPrinter.class, UsbAdmin.class, SerialAdmin.class}) {
            ReflectionHelpers.setStaticField(sdk, "instance", null);
        }
        UsbPrinter.status = 0;
        UsbPrinter.takeReceived();
    }

    private File file(String name, int size) throws Exception {
        File f = new File(context.getCacheDir(), name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 0x5a);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Takes the last n bytes, since the raster ends the output that comes before it.
     */
    private static byte[] tail(byte[] data, int n) {
        return Arrays.copyOfRange(data, data.length - n, data.length);
    }

    @Test
    public void usbAdminAsksStatusThenPrintsTheRaster() {
        UsbPrinter.attach(context);
        UsbAdmin admin = UsbAdmin.getInstance(context);
        assertEquals(0, admin.printbmp(smallBitmap()));
        byte[] sent = UsbPrinter.takeReceived();
        // printbmp first sends the three bytes 1B 1B 53, and the raster comes last.
        assertArrayEquals(new byte[]{0x1b, 0x1b, 0x53}, Arrays.copyOf(sent, 3));
        assertArrayEquals(RASTER, tail(sent, RASTER.length));

        // With status 0x04, PrintBmp returns 3 and sends only those three bytes, with no raster.
        UsbPrinter.status = 0x04;
        assertEquals(3, admin.PrintBmp(smallBitmap()));
        assertEquals(3, UsbPrinter.takeReceived().length);
        admin.Close();
        // A write after Close connects again.
        assertTrue(admin.WriteData(new byte[]{0x1b, 0x40}));
        assertArrayEquals(new byte[]{0x1b, 0x40}, UsbPrinter.takeReceived());
        admin.Close();
    }

    @Test
    public void usbAdminRefusesOtherModelsAndFilteredDevices() {
        // A device with vid 0x1234 opens, but PrintBmp refuses it with -1. After the filter is set
        // to 0x20D1/0x7008 it no longer opens at all.
        UsbPrinter.attach(context, 0x1234, 0x7008);
        UsbAdmin admin = UsbAdmin.getInstance(context);
        assertTrue(admin.Open());
        assertEquals(-1, admin.PrintBmp(smallBitmap()));
        admin.setUsbVidPid(0x20D1, 0x7008);
        assertFalse(admin.Open());
        assertFalse(admin.WriteData(new byte[]{0x1b, 0x40}));
    }

    @Test
    public void usbAdminDownloadsProgramAndFontsWithProgress() throws Exception {
        UsbPrinter.attach(context);
        UsbAdmin admin = UsbAdmin.getInstance(context);
        UsbAdmin.DownLoadProcessChangedListener listener = (code, process, max) -> progress.add(code + ":" + process + "/" + max);
        assertEquals(0, admin.DownLoadProgram(file("app.bin", 1500).getPath(), listener));
        // 1500 bytes go out in 1024-byte steps, so progress reports 0 and 1024 with code 1, then
        // code 0 at 1500.
        assertEquals(Arrays.asList("1:0/1500", "1:1024/1500", "0:1500/1500"), progress);
        assertEquals(1500, UsbPrinter.takeReceived().length);

        assertEquals(0, admin.DownLoadFonts(file("font.bin", 10).getPath(), listener));
        assertEquals(10, UsbPrinter.takeReceived().length);
        assertEquals(-1, admin.DownLoadFonts(new File(context.getCacheDir(), "none.bin").getPath(), listener));
        // A missing file returns -1 and reports code -1 with a max of -1.
        assertEquals("-1:0/-1", progress.get(progress.size() - 1));
    }

    @Test
    public void serialAdminWritesPrintsAndDownloadsToItsPort() throws Exception {
        File port = file("ttyS1", 0);
        SerialAdmin serial = SerialAdmin.getInstance(context);
        assertFalse(serial.Open(new File(context.getCacheDir(), "no-tty")));
        assertTrue(serial.Open(port));
        assertEquals(0, serial.GetStatus());
        assertEquals(0, serial.WriteData(new byte[]{0x1b, 0x40}));
        assertEquals(0, serial.printbmp(smallBitmap()));
        assertEquals(0, serial.DownLoadProgram(file("serial.bin", 5).getPath(), (code, process, total) -> progress.add(code + ":" + process + "/" + total)));
        assertEquals(Arrays.asList("1:0/5", "0:5/5"), progress);
        byte[] sent = Files.readAllBytes(port.toPath());
        // The serial port receives 2 bytes of ESC @, the 12-byte raster and the 5 program bytes,
        // 19 in all. GetStatus adds nothing to the file.
        assertEquals(2 + RASTER.length + 5, sent.length);
        assertArrayEquals(RASTER, Arrays.copyOfRange(sent, 2, 2 + RASTER.length));

        serial.Close();
        // After Close, both status and writes return -1.
        assertEquals(-1, serial.GetStatus());
        assertEquals(-1, serial.WriteData(new byte[]{0x1b, 0x40}));
    }

    @Test
    public void serialAdminHandsOnOnlyWhatThePrinterSendsBackWhileOpen() throws Exception {
        File port = file("ttyS2", 0);
        // A thread-safe list is used, since the listener runs on the port's reading thread.
        List<byte[]> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        SerialAdmin serial = SerialAdmin.getInstance(context);
        serial.setReceiveDataChangedListener(received::add);
        assertTrue(serial.Open(port));
        assertEquals(0, serial.WriteData(new byte[]{0x10, 0x04, 0x01}));
        // After the wait the list is still empty, showing that the port's own writes are not
        // reported back as replies.
        Thread.sleep(100);
        assertTrue(received.isEmpty());

        byte[] reply = {0x12, 0x00, 0x7f};
        Files.write(port.toPath(), reply, java.nio.file.StandardOpenOption.APPEND);
        // Polls up to 200 times at 10 ms, about 2 seconds, for the reply to arrive.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        assertArrayEquals(reply, received.get(0));

        serial.Close();
        // Bytes appended after Close are no longer delivered.
        Files.write(port.toPath(), reply, java.nio.file.StandardOpenOption.APPEND);
        Thread.sleep(100);
        assertEquals(1, received.size());
    }

    @Test
    public void labelPrinterOverUsbReportsStatusPrintsAndUploads() throws Exception {
        UsbPrinter.attach(context);
        List<Integer> statuses = new ArrayList<>();
        // The second argument receives each status value that GetStatus reads.
        LabelPrinter printer = LabelPrinter.getInstance(context, statuses::add);
        assertTrue(printer.isUsbPrinter());
        assertTrue(printer.Open());
        assertEquals(0, printer.GetStatus());
        UsbPrinter.status = 0x01;
        assertEquals(1, printer.GetStatus());
        assertEquals(Integer.valueOf(1), statuses.get(statuses.size() - 1));
        UsbPrinter.status = 0;

        assertTrue(printer.PrintLabelBitmap(smallBitmap()));
        assertArrayEquals(RASTER, tail(UsbPrinter.takeReceived(), RASTER.length));
        // A paper-out step of 19 lies beyond the 0 to 18 range and is refused.
        assertFalse(printer.setPaperout(19));

        List<String> up = new ArrayList<>();
        // 2000 bytes report progress at 0 and 1024 with code 1, then code 0 at 2000.
        assertEquals(0, printer.UpLoadProgramWM1(new byte[2000], (code, process, max) -> up.add(code + ":" + process + "/" + max)));
        assertEquals(Arrays.asList("1:0/2000", "1:1024/2000", "0:2000/2000"), up);
        assertEquals(2000, UsbPrinter.takeReceived().length);
        printer.Close();
        // Unlike UsbAdmin, the label printer does not reconnect on write after Close.
        assertFalse(printer.WriteData(new byte[]{0x1b, 0x40}));
    }

    @Test
    public void labelPrinterWithoutUsbUsesTheSerialSide() {
        // With no USB device attached the serial side is used. With no port open, every call
        // fails: Open returns false, GetStatus -1, WriteData with null false, and the upload -1
        // even with a null listener.
        LabelPrinter printer = LabelPrinter.getInstance(context);
        assertFalse(printer.isUsbPrinter());
        assertFalse(printer.Open());
        assertEquals(-1, printer.GetStatus());
        assertFalse(printer.WriteData(null, 100));
        assertEquals(-1, printer.UpLoadProgramWM1(new byte[1], null));
    }

    @Test
    public void posPrinterWritesReadsVersionAndPrints() {
        UsbPrinter.attach(context);
        PosPrinter pos = PosPrinter.getInstance(context);
        assertTrue(pos.Open());
        assertTrue(pos.WriteData(new byte[]{0x1d, 0x49, 0x41}));
        // The bytes 1D 49 41 ask for the version, and one read returns UsbPrinter.version as its
        // text.
        assertEquals(UsbPrinter.version, new String(pos.ReadData(200)));
        assertTrue(pos.PrintLabelBitmap(smallBitmap()));
        assertArrayEquals(RASTER, tail(UsbPrinter.takeReceived(), RASTER.length));
        pos.Close();
        // After Close, writes return false and reads return null.
        assertFalse(pos.WriteData(new byte[]{0x1b, 0x40}, 200));
        assertNull(pos.ReadData(200));
    }

    @Test
    public void logLinesGoToTheFileSet() throws Exception {
        File log = new File(context.getCacheDir(), "opo.log");
        // Lines written before SetLogPath do not appear in the file.
        OPOUtil.WriteLog("before");
        OPOUtil.SetLogPath(log.getPath());
        OPOUtil.WriteLog("one");
        OPOUtil.WriteLog("two");
        assertEquals(Arrays.asList("one", "two"), Files.readAllLines(log.toPath()));
    }
}
