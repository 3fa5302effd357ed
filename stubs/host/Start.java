package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melnonia.opoandroiddemo.DynamicPermissionsActivity;
import com.melnonia.opoandroiddemo.R;

import devices.UsbPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The host's part of a start, run by the README's start command: with the USB printer stand-in
 * attached, it launches the launcher activity on a landscape terminal screen, taps "立即开启" on
 * the permission dialog, grants storage as the system would, saves a screenshot of the main
 * screen to target/start.png and prints the title and the panels that show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        UsbPrinter.attach(org.robolectric.RuntimeEnvironment.getApplication());
        DynamicPermissionsActivity activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Zeros report every permission as PERMISSION_GRANTED with no system dialog, whereas on a
        // device the user decides each one.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("title: " + activity.getTitle());
        int[] panels = {R.id.loyMain, R.id.loyScan, R.id.loySerialprinter, R.id.loyUsbprinter};
        String[] names = {"scale", "scan", "label printer", "POS printer"};
        for (int i = 0; i < panels.length; i++) {
            ViewGroup panel = activity.findViewById(panels[i]);
            if (panel.getChildCount() > 0 && panel.getWidth() > 0) {
                System.out.println("panel: " + names[i] + " " + panel.getWidth() + "x" + panel.getHeight());
            }
        }
        System.out.println("screenshot: target/start.png");
    }
}
