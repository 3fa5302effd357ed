package oposcalessdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for oposcalessdk's raster conversion for the POS printer (ValneVex.Printer.PosPrinter).
 */
@Implements(className = "ValneVex.Printer.PosPrinter")
public class ShadowPosPrinter {
    @Implementation
    protected byte[] opoBmpARGBToESC(int[] bmpARGB, int len, int w, int h) {
        return NativeLib.rasterOf(bmpARGB, len, w, h);
    }
}
