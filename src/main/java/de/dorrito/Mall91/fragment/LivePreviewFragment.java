/*
 * Shows a live camera preview and feeds its frames to a barcode processor that publishes each
 * detected value into the activity-scoped StartScreenViewModel. Camera setup waits until the
 * camera permission is granted, either at view creation, after the permission result, or when the
 * view model signals a permission change. Each of these three paths runs createCameraSource before
 * startCameraSource, and cameraSource is kept between them so it is built once and restarted by
 * onResume, the facing switch and the alert. A non-empty detected value that lacks the required
 * domain stops the preview and shows an alert whose dismissal restarts scanning and clears the
 * value.
 */
package de.dorrito.Mall91.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.barcode.BarcodeScanningProcessor;
import de.dorrito.Mall91.barcode.CameraSource;
import de.dorrito.Mall91.barcode.CameraSourcePreview;
import de.dorrito.Mall91.barcode.GraphicOverlay;
import de.dorrito.Mall91.util.SettingsUtil;
import de.dorrito.Mall91.util.Util;
import de.dorrito.Mall91.viewmodel.StartScreenViewModel;
import de.dorrito.Mall91.viewmodel.ViewModelFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/** Scans barcodes from the live camera preview. */
public class LivePreviewFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "LivePreviewFragment";
    /**
     * Model key passed to createCameraSource; it is the only value that installs a processor.
     */
    private static final String BARCODE_DETECTION = "Barcode Detection";

    /**
     * Stays null until the camera permission is granted, and is set back to null when starting
     * fails so the next createCameraSource builds a new one.
     */
    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private StartScreenViewModel viewModel;

    @Inject
    public ViewModelFactory viewModelFactory;

    @Inject
    public SettingsUtil settingsUtil;

    @Inject
    Util util;

    public static LivePreviewFragment newInstance() {
        Bundle args = new Bundle();
        LivePreviewFragment fragment = new LivePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_live_preview, container, false);

        // Scoped to the activity, so barcodeDetected and permissionsChanged are shared with other
        // users of the same activity's view model.
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(StartScreenViewModel.class);
        viewModel.permissionsChanged.observe(getViewLifecycleOwner(), event -> onPermissionsChanged());
        viewModel.barcodeDetected.observe(getViewLifecycleOwner(), newVal -> {
            String requiredDomain = getString(R.string.guthaben_fragen_domain);
            // Empty values are ignored, which includes the "" that onWrongDomain writes back, so
            // clearing the value does not raise the alert again; a value containing the domain
            // also falls through here.
            if (StringUtils.isEmpty(newVal) || newVal.contains(requiredDomain))
                return;

            // Stops the preview so no further frames are scanned while the alert is shown;
            // onWrongDomain restarts it.
            preview.stop();
            getActivity().runOnUiThread(this::onWrongDomain);
        });

        preview =  view.findViewById(R.id.firePreview);
        if (preview == null) {
            Timber.d("Preview is null");
        }
        graphicOverlay = view.findViewById(R.id.fireFaceOverlay);
        if (graphicOverlay == null) {
            Timber.d("graphicOverlay is null");
        }

        ToggleButton facingSwitch = view.findViewById(R.id.facingSwitch);
        facingSwitch.setOnCheckedChangeListener(this);

        // With a single camera there is nothing to switch to, so the toggle is hidden.
        if (Camera.getNumberOfCameras() == 1) {
            facingSwitch.setVisibility(View.GONE);
        }

        // Without the permission the camera is built later, from onRequestPermissionsResult or
        // onPermissionsChanged.
        if (allPermissionsGranted()) {
            createCameraSource(BARCODE_DETECTION);
            startCameraSource();
        } else {
            getRuntimePermissions();
        }

        return view;
    }

    /**
     * Reuses an existing source, so repeated calls only replace the frame processor; a new source
     * starts facing the back camera. Any exception is logged and dropped, leaving cameraSource as
     * it was.
     */
    private void createCameraSource(String model) {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            cameraSource = new CameraSource(getActivity(), graphicOverlay);
            cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        try {
            if (BARCODE_DETECTION.equals(model)) {
                Timber.tag(TAG).i("Using Barcode Detector Processor");
                BarcodeScanningProcessor barcodeScanningProcessor = new BarcodeScanningProcessor();
                // Links the processor to the shared LiveData, which the barcodeDetected observer
                // in onCreateView reacts to.
                barcodeScanningProcessor.setDetectionLiveData(viewModel.barcodeDetected);
                cameraSource.setMachineLearningFrameProcessor(barcodeScanningProcessor);
            } else {
                Timber.tag(TAG).e("Unknown model: %s", model);
            }
        } catch (Exception e) {
            Timber.e("can not create camera source: %s", model);
        }
    }

    /**
     * Starts or restarts the camera source, if it exists. If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {
        // Does nothing while no source exists, so callers may call it before the permission is
        // granted.
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Timber.d("resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Timber.d("resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Timber.e(e,"Unable to start camera source.");
                // Releasing and clearing the source lets a later createCameraSource build a fresh
                // one instead of reusing a failed source.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.setCurrentScreen(getActivity(), "Barcode scanning", null);
        // Restarts the preview stopped in onPause.
        startCameraSource();
    }

    /** Stops the camera. */
    @Override
    public void onPause() {
        // Only stops the preview; the source itself is kept and released in onDestroy.
        preview.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraSource != null) {
            cameraSource.release();
        }
        super.onDestroy();
    }

    private String[] getRequiredPermissions() {
        // The camera is the only permission checked or requested.
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Returns whether all required permissions have been granted.
     */
    private boolean allPermissionsGranted() {
        // Returns false on the first missing permission.
        for (String permission : getRequiredPermissions()) {
            if (isPermissionMissing(getActivity(), permission)) {
                return false;
            }
        }
        return true;
    }

    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (isPermissionMissing(getActivity(), permission)) {
                allNeededPermissions.add(permission);
            }
        }

        // Requests only the missing permissions, and none at all when every one is granted.
        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    getActivity(), allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * Request code passed with the permission request.
     */
    private static final int PERMISSION_REQUESTS = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Logged for any result; whether to start is decided by re-checking the actual permission
        // state, not grantResults.
        Timber.i("Permission granted!");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (allPermissionsGranted()) {
            createCameraSource(BARCODE_DETECTION);
            startCameraSource();
        }
    }

    /**
     * Invoked by the permissionsChanged observer; does nothing while the camera permission is
     * still missing.
     */
    public void onPermissionsChanged() {
        if (allPermissionsGranted()) {
            createCameraSource(BARCODE_DETECTION);
            startCameraSource();
        }
    }

    /**
     * Returns true when the permission is not granted, so callers read it as a missing check.
     */
    private static boolean isPermissionMissing(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Timber.i("Permission granted: %s", permission);
            return false;
        }
        Timber.i("Permission NOT granted: %s", permission);
        return true;
    }

    /** Facing switch button, which is a toggle button, has been clicked. */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Timber.d("Set facing");
        if (cameraSource != null) {
            if (isChecked) {
                cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }
        preview.stop();
        startCameraSource();
    }

    private void onWrongDomain() {
        // Uses the translated title for the key, with the string resource as the fallback.
        String alertHeader = settingsUtil.getTranslation(getContext(), "GENERAL_ERROR_TITLE", getString(R.string.error_general_title));
        String alertMessage = getContext().getString(R.string.error_wrong_gutschein_url);
        // On dismissal, restarts scanning and resets the detected value to "", which the observer
        // skips because it is empty.
        util.showAlertMessage(getActivity(), alertHeader, alertMessage, () -> {
            startCameraSource();
            viewModel.barcodeDetected.setValue("");
        });
    }

    /**
     * Applies no theme changes.
     */
    @Override
    public void applyTheme() {
    }
}
