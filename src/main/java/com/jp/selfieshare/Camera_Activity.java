/*
 * Opens the front camera while the activity is resumed, shows its preview on the SurfaceView once
 * the surface exists, and returns one JPEG shot as the activity result. The camera field is shared
 * by all the callbacks: onResume sets it, while onPause and surfaceDestroyed both release it
 * through the null-guarded releaseCamera. surfaceCreated starts the preview only if the camera is
 * already open, and a click takes a picture only while it is open.
 */
package com.jp.selfieshare;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class Camera_Activity extends Activity implements SurfaceHolder.Callback {

	Camera camera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Set only after startPreview succeeds, so releaseCamera stops a preview only when one is
	 * actually running.
	 */
	boolean previewing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		surfaceView = findViewById(R.id.camera_surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		Button take_picture_button = findViewById(R.id.take_picture_button);
		take_picture_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// camera is null once onPause or surfaceDestroyed has released it, so a click in
				// that window does nothing.
				if (camera != null) {
					camera.takePicture(null, null, jpegCallback);
				}
			}
		});
	}

	// Hands the JPEG bytes back to Camera_Capture_Activity, whose case 1 reads "camera_data".
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Intent result = new Intent();
			result.putExtra("camera_data", data);
			setResult(RESULT_OK, result);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reopened on every resume because onPause releases it; Camera.open throws if the camera
		// is still held, so the two must stay paired.
		camera = Camera.open(frontCameraId());
	}

	// Camera ids are indexes, not facings: this is the front camera's, or 0 if none faces the front.
	static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return id;
		}
		return 0;
	}

	@Override
	protected void onPause() {
		// Releasing before super.onPause frees the camera while the activity is not in front.
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				previewing = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This can run after onPause has already released the camera; the null check in
		// releaseCamera makes the second call a no-op.
		releaseCamera();
	}

	/**
	 * Stops a running preview before releasing, then nulls camera so later clicks and callbacks
	 * see it as closed.
	 */
	void releaseCamera() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}
}
