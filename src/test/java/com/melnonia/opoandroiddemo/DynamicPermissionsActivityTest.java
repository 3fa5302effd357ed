/*
 * Robolectric tests of the main screen's start-up. With the write-storage permission missing, a
 * dialog asks first, and the panels stay empty until a grant arrives through
 * onRequestPermissionsResult or a return from the settings screen. Each test starts from
 * Terminal.fresh(). Tests drive dialog buttons with tap and permission answers with answer, and
 * both run the main looper afterwards so posted work lands before the asserts. assertPanels checks
 * which of the scan, label and POS panels the device model leaves visible; the last tests cover
 * the double back-press exit and the log broadcast.
 */
package com.melnonia.opoandroiddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicPermissionsActivityTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        // Clears SDK singletons, switches and device state so no test sees what an earlier one
        // left.
        Terminal.fresh();
    }

    /**
     * A panel counts as shown only when it holds a child view and has a nonzero laid-out width; a
     * container with a fragment but zero width counts as hidden.
     */
    private static boolean shows(Activity activity, int panel) {
        ViewGroup container = activity.findViewById(panel);
        return container.getChildCount() > 0 && container.getWidth() > 0;
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the main looper so work the click posted has happened before the caller asserts.
        Terminal.idle();
    }

    private static void answer(DynamicPermissionsActivity activity, int grant) {
        // The request the activity made last; 321 is the request code the activity is expected to
        // use.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        // Answers with the requested permissions and two equal results, so the grant or denial
        // covers both entries the request is expected to name.
        activity.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{grant, grant});
        Terminal.idle();
    }

    private static void assertPanels(Activity activity, boolean scan, boolean label, boolean pos) {
        // The main panel is expected to be visible in every case that calls this.
        assertTrue(shows(activity, R.id.loyMain));
        assertEquals(scan, shows(activity, R.id.loyScan));
        assertEquals(label, shows(activity, R.id.loySerialprinter));
        assertEquals(pos, shows(activity, R.id.loyUsbprinter));
    }

    @Test
    public void withoutPermissionTheDialogAsksThenAllPanelsShow() {
        // No permission has been granted here, so the activity is expected to open its request
        // dialog during setup.
        DynamicPermissionsActivity activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即开启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shows(activity, R.id.loyMain));

        // The positive button starts the permission request that answer reads back.
        tap(DialogInterface.BUTTON_POSITIVE);
        // An interrupted request answers with empty arrays and changes nothing.
        activity.onRequestPermissionsResult(321, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
        assertFalse(shows(activity, R.id.loyMain));
        // The grant is also made in the app's shadow, so a permission check agrees with the answer
        // passed in below.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowToast.showedToast("权限获取成功"));
        // The title is the device model followed by " Demo v1.1.8".
        assertEquals(android.os.Build.MODEL + " Demo v1.1.8", activity.getTitle().toString());
        assertPanels(activity, true, true, true);
    }

    @Test
    public void modelPrefixChoosesThePanels() {
        // A model starting "C-K800" keeps only the label printer panel, and "C-P10" keeps the
        // scanner and POS panels; each call builds a new screen after the model is set.
        ShadowBuild.setModel("C-K800");
        assertPanels(Terminal.mainScreen(), false, true, false);
        ShadowBuild.setModel("C-P10");
        assertPanels(Terminal.mainScreen(), true, false, true);
    }

    @Test
    public void denyForGoodLeadsToSettingsUntilGranted() {
        DynamicPermissionsActivity activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The denial comes while the rationale flag stays at its default false, which is treated
        // as a denial for good, so the next dialog leads to settings.
        answer(activity, PackageManager.PERMISSION_DENIED);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The positive button of that second dialog starts the app-details settings screen for a
        // result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Coming back from settings with the permission still missing shows the dialog again and
        // leaves the main panel empty.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Terminal.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(shows(activity, R.id.loyMain));

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // The same return after the grant fills all the panels.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Terminal.idle();
        assertPanels(activity, true, true, true);
    }

    @Test
    public void plainDenyOrCancelCloses() {
        DynamicPermissionsActivity activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        tap(DialogInterface.BUTTON_POSITIVE);
        // With the rationale flag true, the denial is an ordinary one, and the activity finishes
        // instead of offering settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(DynamicPermissionsActivity.class);
        // The negative button of the first dialog also finishes the activity.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        DynamicPermissionsActivity activity = Terminal.mainScreen();
        // The first back press only shows a hint toast; the second comes at once, so it falls
        // within the two-second window and finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendBroadcastSendsTheLog() {
        // The application object is the app's own Sendmessage class, whose sendBroadcast takes a
        // tag, a result and an extra text.
        Sendmessage app = (Sendmessage) RuntimeEnvironment.getApplication();
        app.sendBroadcast("print", null, null);
        app.sendBroadcast("print", "-1", null);
        app.sendBroadcast("print", null, "3 pages");
        // A null result and a null extra log "tag:success". A result logs "tag:failed " plus the
        // result. A non-null extra is logged after the tag as it stands.
        String[] logs = {"print:success", "print:failed -1", "print:3 pages"};
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts are checked in sending order, each with action action.refreshLog and its text
        // under the log extra.
        for (int i = 0; i < logs.length; i++) {
            assertEquals("action.refreshLog", sent.get(i).getAction());
            assertEquals(logs[i], sent.get(i).getStringExtra("log"));
        }
    }
}
