package com.melnonia.opoandroiddemo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * State shared by the panels: the open switches of the label printer (Switch1) and the scale
 * (Switch2), and the printer setting choices, each kept as decimal text in a file beside cz.txt.
 * cz.txt holds the paper-out step as typed, so its second byte is 0 for a step of 0 to 9, whose
 * choice cz1.txt keeps, and a digit for 10 to 18, kept by cz2.txt.
 */
public class Global {
    public static boolean Switch1 = false;
    public static boolean Switch2 = false;
    /**
     * All values are 0 until a Read finds a number in its file.
     */
    public static int cz = 0;
    public static int nd = 0;
    public static int sd = 0;
    public static int nd2 = 0;

    /**
     * Every setting is a separate file of plain decimal text under this fixed root.
     */
    private static final String DIR = "/storage/emulated/0/";

    private static int read(String name, int value) {
        try (FileInputStream fis = new FileInputStream(DIR + name)) {
            byte[] b = new byte[8];
            // Reads at most 8 bytes, so "123456789" parses as 12345678. A missing, unreadable or
            // non-numeric file keeps value, the field's current one.
            return Integer.parseInt(new String(b, 0, Math.max(fis.read(b), 0)).trim());
        } catch (IOException | NumberFormatException e) {
            return value;
        }
    }

    private static void write(String name, int value) {
        try (FileOutputStream fos = new FileOutputStream(DIR + name)) {
            // This overwrites the whole file. A failure is only printed, and the choice is not
            // kept.
            fos.write(String.valueOf(value).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void SetCz(int which) { write("cz.txt", which); }
    public static void SetCz1(int which) { write("cz1.txt", which); }
    public static void SetCz2(int which) { write("cz2.txt", which); }
    /**
     * Both loaders fill cz; which one to call depends on the step held in cz.txt.
     */
    public static void ReadCz1() { cz = read("cz1.txt", cz); }
    public static void ReadCz2() { cz = read("cz2.txt", cz); }
    public static void SetNd(int which) { write("nd.txt", which); }
    public static void ReadNd() { nd = read("nd.txt", nd); }
    public static void SetSd(int which) { write("sd.txt", which); }
    public static void ReadSd() { sd = read("sd.txt", sd); }
    public static void SetNd2(int which) { write("nd2.txt", which); }
    public static void ReadNd2() { nd2 = read("nd2.txt", nd2); }
}
