package oposcalessdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the native library oposcalessdk, which can't be had: the work its functions
 * share. The shadows beside this file stand for its JNI functions, class by class.
 */
public class NativeLib {
    static final int CHUNK = 1024;

    /**
     * ARGB pixels as an ESC/POS raster image (GS v 0): rows of (w + 7) / 8 bytes, the leftmost
     * pixel in the high bit, a bit set for each dark pixel (opaque and darker than mid grey).
     */
    static byte[] rasterOf(int[] argb, int len, int w, int h) {
        if (argb == null || w <= 0 || h <= 0 || len < w * h) {
            return null;
        }
        int rowBytes = (w + 7) / 8;
        byte[] esc = new byte[8 + rowBytes * h];
        byte[] head = {0x1d, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)};
        System.arraycopy(head, 0, esc, 0, head.length);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                int luma = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                if ((p >>> 24) >= 0x80 && luma < 0x80) {
                    esc[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return esc;
    }

    /**
     * The printer's status reply as the code the app shows: 0 ready, else 1 + the lowest status
     * bit set (1 paper out, 2 paper not taken, 3 lid open, 4 head hot, 5 position, 6 busy, ...);
     * -1 without a reply.
     */
    static int statusOf(byte[] reply) {
        if (reply == null || reply.length == 0) {
            return -1;
        }
        int bits = reply[0] & 0xff;
        return bits == 0 ? 0 : Integer.numberOfTrailingZeros(bits) + 1;
    }

    interface Sink {
        boolean send(byte[] chunk);
    }

    interface Progress {
        void report(int code, int process, int max);
    }

    /**
     * Sends the file in chunks, reporting code 1 with the bytes sent so far before each chunk,
     * then 0 with all sent; -1 when the file can't be read, -2 when a chunk can't be sent.
     */
    static int download(String path, Sink sink, Progress progress) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            progress.report(-1, 0, -1);
            return -1;
        }
        for (int sent = 0; sent < data.length; sent += CHUNK) {
            progress.report(1, sent, data.length);
            if (!sink.send(Arrays.copyOfRange(data, sent, Math.min(sent + CHUNK, data.length)))) {
                progress.report(-2, sent, data.length);
                return -2;
            }
        }
        progress.report(0, data.length, data.length);
        return 0;
    }

    /**
     * A serial port: the device is the file at its path, and what is written is appended to it.
     * While it is open with a receiver, what the device side appends to the file (not the port's
     * own writes) is read by a receive thread and handed to the receiver, as the native receive
     * thread reads and hands on what comes in; closing the port stops it.
     */
    static class SerialPort {
        private String path;
        private long end;
        private Thread receiver;
        private final ByteArrayOutputStream unread = new ByteArrayOutputStream();

        synchronized boolean open(String devPath, Sink onReceive) {
            if (devPath == null || !writable(devPath)) {
                return false;
            }
            path = devPath;
            end = new File(devPath).length();
            unread.reset();
            receiver = onReceive == null ? null : new Thread(() -> receive(onReceive));
            if (receiver != null) {
                receiver.setDaemon(true);
                receiver.start();
            }
            return true;
        }

        synchronized void close() {
            path = null;
            receiver = null;
        }

        synchronized boolean write(byte[] data) {
            if (path == null || data == null) {
                return false;
            }
            readDevice();
            try (FileOutputStream out = new FileOutputStream(path, true)) {
                out.write(data);
                end = new File(path).length();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** 0 ready while open and writable, -1 otherwise. */
        int status() {
            return path != null && writable(path) ? 0 : -1;
        }

        private static boolean writable(String devPath) {
            File dev = new File(devPath);
            return dev.canWrite() && !dev.isDirectory();
        }

        /** Keeps what the device side appended since the port last read or wrote. */
        private void readDevice() {
            try (RandomAccessFile dev = new RandomAccessFile(path, "r")) {
                byte[] data = new byte[(int) Math.max(0, dev.length() - end)];
                dev.seek(end);
                dev.readFully(data);
                unread.write(data);
                end += data.length;
            } catch (IOException e) {
                // nothing comes in while the device can't be read
            }
        }

        /** What has come in for this receive thread, or null once the port has closed for it. */
        private synchronized byte[] received() {
            if (receiver != Thread.currentThread()) {
                return null;
            }
            readDevice();
            byte[] data = unread.toByteArray();
            unread.reset();
            return data;
        }

        private void receive(Sink onReceive) {
            for (byte[] data; (data = received()) != null; ) {
                if (data.length > 0) {
                    onReceive.send(data);
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
