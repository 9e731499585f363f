/*
 * Starts the launcher activity under Robolectric with fake cameras, plus helpers that feed images
 * in as camera frames and read the screen back as text. ScanScreenTest uses the static helpers;
 * the start test feeds the images named in the frames property and presses OK on each alert.
 * Camera state is read by reflection on the first fragment's cameraSource field and that source's
 * camera field, so renaming either breaks every helper.
 */
package de.dorrito.Mall91;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Starts the app under Robolectric, its host here: mvn test -Dtest=StartApp [-Dframes=a.png,b.png]. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = start(2, true).get();
        System.out.println("Screen: " + describe(activity));
        // An unset property splits into one empty name, which the isEmpty check skips.
        for (String name : System.getProperty("frames", "").split(",")) {
            if (!name.isEmpty()) {
                showFrame(activity, ImageIO.read(new File(name)));
                System.out.println("After " + name + ": " + describe(activity));
                if (alert() != null) {
                    pressOk();
                    System.out.println("After OK: " + describe(activity));
                }
            }
        }
    }

    /** The host's part: a back camera (id 0) and a front one (id 1), CAMERA granted or not, the launcher activity resumed, its surface created. */
    static ActivityController<? extends Activity> start(int cameras, boolean granted) throws Exception {
        // Drops cameras left by an earlier call so the count is exact.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < cameras; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The id doubles as facing: CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        ViewGroup preview = controller.get().findViewById(R.id.firePreview);
        // The fake surface never calls back by itself, so each registered callback gets
        // surfaceCreated by hand. This assumes firePreview's first child is its SurfaceView.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    static Camera camera(Activity activity) throws Exception {
        // Returns null while the fragment has no cameraSource; otherwise it returns the camera
        // field, which is null once the source is stopped.
        Object source = field(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0), "cameraSource");
        return source == null ? null : (Camera) field(source, "camera");
    }

    /** Hands the image, scaled to the preview size, to the open camera as a frame; its chroma stays 0. */
    static void showFrame(Activity activity, BufferedImage image) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Height times 3/2 is the NV21 size, a full luma plane plus a chroma plane half its size.
        // For example, a 640x480 preview gives a 640x720 buffer of 460800 bytes, and drawing fills
        // only the top 480 rows.
        BufferedImage gray = new BufferedImage(size.width, size.height * 3 / 2, BufferedImage.TYPE_BYTE_GRAY);
        gray.createGraphics().drawImage(image, 0, 0, size.width, size.height, null);
        // TYPE_BYTE_GRAY stores one byte per pixel, row by row, so its raw buffer already has the
        // frame's byte layout.
        shadowOf(camera).invokePreviewCallback(((DataBufferByte) gray.getRaster().getDataBuffer()).getData());
        // The processor posts its result with postValue, so the main looper is idled to deliver it
        // and to show whatever the observer shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog counts, so one dismissed earlier is ignored.
        return alert != null && alert.isShowing() ? alert : null;
    }

    static void pressOk() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String describe(Activity activity) throws Exception {
        Camera camera = camera(activity);
        String screen = camera != null && shadowOf(camera).isPreviewing()
                ? "preview on the " + (ShadowCamera.getLastOpenedCameraId() == 0 ? "back" : "front") + " camera" : "preview off";
        return alert() == null ? screen : screen + "; alert " + shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
