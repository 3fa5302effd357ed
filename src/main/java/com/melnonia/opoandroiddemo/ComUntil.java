package com.melnonia.opoandroiddemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps for the printers.
 */
public class ComUntil {
    // print width of the label printer in dots
    private static final int PRINT_WIDTH = 448;

    /**
     * Three lines of black text on white, the print width wide.
     */
    public static Bitmap creatTextBitmap(String line1, String line2, String line3, int textSize, int lineSpace) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        int lineHeight = textSize + lineSpace;
        // Height is three line heights. For example, textSize 24 and lineSpace 8 give 448 x 96.
        Bitmap bmp = Bitmap.createBitmap(PRINT_WIDTH, lineHeight * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        String[] lines = {line1, line2, line3};
        for (int i = 0; i < lines.length; i++) {
            // y is the baseline, so adding textSize keeps the glyphs of line i inside its band.
            // Text wider than 448 dots is clipped.
            canvas.drawText(lines[i], 0, lineHeight * i + textSize, paint);
        }
        return bmp;
    }

    /**
     * Returns null when the asset cannot be opened or cannot be decoded.
     */
    public static Bitmap getAssetsBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A copy of bmp scaled to the size of rect.
     */
    public static Bitmap scaleCanvas(Bitmap bmp, Rect rect) {
        // The aspect ratio follows rect, not bmp, and filtering smooths the result.
        return Bitmap.createScaledBitmap(bmp, rect.width(), rect.height(), true);
    }
}
