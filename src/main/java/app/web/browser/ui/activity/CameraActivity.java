/*
 * Fills the screen with a SurfaceView and runs the camera's preview on it from the surface's
 * creation until its destruction.
 */
package app.web.browser.ui.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Shows the camera's preview. */
public final class CameraActivity extends Activity implements SurfaceHolder.Callback {
    public Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back camera; that case, like any failure
            // to start, ends in the catch block and closes the activity.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // camera is null when opening failed; clearing it afterwards prevents a second release.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
