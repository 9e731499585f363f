/*
 * Drives the scan screen under Robolectric with StartApp's helpers and compares describe() text.
 * The tests expect the preview to follow pause, resume and the facing switch. They also expect one
 * camera to hide the switch, the camera to wait for a granted CAMERA result, and a code outside
 * the accepted domain to stop the preview behind an error alert until OK.
 */
package de.dorrito.Mall91;

import static de.dorrito.Mall91.StartApp.alert;
import static de.dorrito.Mall91.StartApp.describe;
import static de.dorrito.Mall91.StartApp.pressOk;
import static de.dorrito.Mall91.StartApp.showFrame;
import static de.dorrito.Mall91.StartApp.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import de.dorrito.Mall91.viewmodel.StartScreenViewModel;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import toothpick.Toothpick;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {
    private static final String BACK = "preview on the back camera";
    private static final String OFF = "preview off";

    /** Robolectric keeps Toothpick's scopes from one test's application to the next. */
    @After
    public void closeScopes() {
        Toothpick.reset();
    }

    @Test
    public void previewsWhileResumedOnTheCameraTheSwitchSets() throws Exception {
        // Two cameras, id 0 facing back and id 1 front, with CAMERA already granted.
        ActivityController<? extends Activity> controller = start(2, true);
        Activity activity = controller.get();
        assertEquals(BACK, describe(activity));
        controller.pause();
        assertEquals(OFF, describe(activity));
        controller.resume();
        assertEquals(BACK, describe(activity));
        ToggleButton facingSwitch = activity.findViewById(R.id.facingSwitch);
        // Checking the switch must reopen the camera: describe reads the last opened id, so
        // "front" means id 1 was opened.
        facingSwitch.setChecked(true);
        assertEquals("preview on the front camera", describe(activity));
        facingSwitch.setChecked(false);
        assertEquals(BACK, describe(activity));
    }

    @Test
    public void oneCameraHidesTheFacingSwitch() throws Exception {
        // With one camera only id 0 exists, so the switch must be GONE, not merely disabled.
        assertEquals(View.GONE, start(1, true).get().findViewById(R.id.facingSwitch).getVisibility());
    }

    @Test
    public void cameraStartsOnceThePermissionIsGranted() throws Exception {
        Activity activity = start(2, false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // A denied result (-1) must leave the preview off even though permissionsChanged is set.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(OFF, describe(activity));
        // Both the shadow grant and a 0 (granted) result are given, so the camera starts whichever
        // one the screen checks.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(BACK, describe(activity));
    }

    @Test
    public void onlyACodeOutsideTheDomainAlertsUntilOk() throws Exception {
        Activity activity = start(2, true).get();
        // A blank 9x9 gray frame holds no code, and a code inside the domain raises nothing;
        // neither stops the preview nor shows an alert.
        showFrame(activity, new BufferedImage(9, 9, BufferedImage.TYPE_BYTE_GRAY));
        showFrame(activity, qr("https://guthaben.example.com/1"));
        assertEquals(BACK, describe(activity));
        showFrame(activity, qr("https://shop.example.org/1"));
        // The title comes from the GENERAL_ERROR_TITLE preference, which is still unset here, so
        // its fallback text shows.
        assertEquals(OFF + "; alert Fehler: Dieser Code ist kein gültiger Gutschein.", describe(activity));
        pressOk();
        assertEquals(BACK, describe(activity));
        // After OK, barcodeDetected holds an empty string rather than the last code.
        assertEquals("", new ViewModelProvider((FragmentActivity) activity).get(StartScreenViewModel.class).barcodeDetected.getValue());
        // commit() writes synchronously, so the next alert already reads the new title.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("GENERAL_ERROR_TITLE", "Achtung").commit();
        showFrame(activity, qr("https://shop.example.org/2"));
        assertEquals("Achtung", shadowOf(alert()).getTitle());
    }

    /**
     * Renders text as a 200x200 black-and-white QR image, which showFrame scales into the preview
     * frame.
     */
    private static BufferedImage qr(String text) throws Exception {
        return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200));
    }
}
