/*
 * Owns the one camera and a hidden 1x1 preview surface and switches the flash between torch and
 * off, with timed effects layered on top. Callers get the shared object from getInstance and must
 * call init before anything else. Strobe, delayed-on and three blink animations are Runnables
 * posted to the static handler; they read and write this object's package-private step counters
 * and views and call turnOn and turnOff. Each start method sets an active flag, and the stop
 * methods remove the callbacks and switch off a lit torch. release frees the camera and drops the
 * shared instance.
 */
package com.valvovo.flashlight.torch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;

public class FlashlightController {

    private static FlashlightController instance;
    
	private Camera camera;
	private SurfaceView previewSurface;
	private ViewGroup previewContainer;

	private Context ctx;
	private boolean hasFlash = false;
	private long lastToggleTime = 0;
	private boolean torchOn = false;
	private SpecialController specialController;

	/**
	 * Build.MODEL values that init matches to set isLockedModel, which routes turnOn and turnOff
	 * through SpecialController.
	 */
	public static final String lockedModels[] = new String[] { "MB525", "ME525", "MB526", "ME526", "ME525+", "ME811" };
	/**
	 * Build.MODEL values that set noPreviewMode, so toggling changes only the flash parameter and
	 * leaves the preview alone.
	 */
	public static final String noPreviewModels[] = new String[] { "GT-I9103", "A0001" };
	private boolean isLockedModel;
	private boolean noPreviewMode;

	private AutoOffTask delayedOnRunnable = new AutoOffTask(this);
	boolean pendingOn;

	/**
	 * Advanced by StrobeTask through 1 to 12; stopStrobe does not reset it, so a restarted strobe
	 * resumes at the next step.
	 */
	int strobeStep = 0;
	static final String logTag = FlashlightController.class.getName();
	StrobeTask strobeRunnable = new StrobeTask(this);
	private boolean strobeActive = false;
	View strobeView;

	int alternateStep = 0;
	AlternateBlinker alternateRunnable = new AlternateBlinker(this);
	View alternateView1;
	View alternateView2;
	private boolean alternateActive = false;

	int singleBlinkStep = 0;
	SingleBlinker singleBlinkRunnable = new SingleBlinker(this);
	View blinkView;
	private boolean blinkViewActive = false;

	int dualBlinkStep = 0;
	DualBlinker dualBlinkRunnable = new DualBlinker(this);
	View dualView1;
	View dualView2;
	private boolean dualActive = false;

	/**
	 * Shared by all effect Runnables; removeCallbacks on this same instance is how every stop
	 * method cancels them.
	 */
	static Handler handler = new NoopHandler();

	private FlashlightController() {

	}

	public final boolean hasFlash() {
		return hasFlash;
	}

	/**
	 * Opens the default camera only if none is held; a failure is printed and reported as false
	 * rather than thrown, as is a null result from Camera.open.
	 */
	private boolean openCamera() {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return camera != null;
	}

	/**
	 * Throws CameraException when no camera opens; otherwise, only when torch mode is supported,
	 * classifies the model and replaces every child of previewContainer with a 1x1 preview
	 * surface.
	 */
	public final void init(final Context app, final ViewGroup previewContainer) throws CameraException {
		this.ctx = app;
		if (!openCamera()) {
            throw new CameraException("can not open camera or no camera");
		}
		hasFlash = checkFlashSupport();
		if (hasFlash) {

			String model = android.os.Build.MODEL;

			if (model != null) {
				for (int i = 0; i < lockedModels.length; i++) {
					if (model.equals(lockedModels[i])) {
						isLockedModel = true;
					}
				}
			}
			// the model match above is always overridden, so the special controller path stays off
			isLockedModel = false;

			model = android.os.Build.MODEL;
			if (model != null) {
				for (int i = 0; i < noPreviewModels.length; i++) {
					if (model.equals(noPreviewModels[i])) {
						noPreviewMode = true;
					}
				}
			} else {
				// noPreviewMode is set false only when MODEL is null, so a value set by an earlier
				// init on this instance stays.
				noPreviewMode = false;
			}

			if (isLockedModel) {
				try {
					specialController = new SpecialController();
				} catch (Exception e) {
					hasFlash = false;
					e.printStackTrace();
				}
			}

			this.previewContainer = previewContainer;
			// The 1x1 surface gives turnOn a holder for setPreviewDisplay while taking almost no
			// screen space.
			previewSurface = new SurfaceView(app);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
			previewSurface.setLayoutParams(params);

			// Camera preview surfaces needed push-buffer type on older Android versions; later
			// versions set it themselves.
			previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			previewContainer.removeAllViews();
			previewContainer.addView(previewSurface);
			if (camera == null) {
				openCamera();
			}
		}
	}

	/**
	 * Needs ctx and camera set first; accepts GT-S5830i regardless of its listed modes, and any
	 * exception while reading parameters is logged and gives false.
	 */
	private boolean checkFlashSupport() {
		boolean result = false;
		PackageManager pm = ctx.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			try {
				if (camera != null) {
					Camera.Parameters camera_params = camera.getParameters();
					List<String> flashModes = camera_params.getSupportedFlashModes();

					if (android.os.Build.MODEL.equals("GT-S5830i")) {
						result = true;
					} else if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						result = true;
					}

				}
			} catch (Exception e) {
				Log.d(logTag, "Failed to open camera: " + e);
			}
		}
		return result;
	}

	/**
	 * Creates the instance on first use; after release it hands back a new one that needs init
	 * again.
	 */
	public static FlashlightController getInstance() {
		if (instance == null) {
			instance = new FlashlightController();
		}
		return instance;
	}

	/**
	 * Returns true, and sets torchOn, only when the device has flash and no exception escaped the
	 * switch.
	 */
	final boolean turnOn() {
		boolean result = false;
		try {
			if (hasFlash) {
				if (isLockedModel) {
					if (specialController != null) {
						specialController.setTorch(true);
					}
				} else {

					// wait when the previous toggle was too recent
					if (lastToggleTime != 0) {
						long dt = System.currentTimeMillis() - lastToggleTime;
						// A toggle 30 ms earlier asks FrameTimer.sleep for 70 ms, topping the gap
						// up to 100; gaps of 80 ms or more go straight on.
						if (dt < 80) {
							FrameTimer.sleep(100 - dt);
						}
					}

					if (camera != null) {
						try {
							// A failure to attach the surface is printed and the flash mode is
							// still set.
							camera.setPreviewDisplay(previewSurface.getHolder());
						} catch (IOException e) {
							e.printStackTrace();
						}
						Camera.Parameters params = camera.getParameters();
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						camera.setParameters(params);
						// noPreviewMode models get only the parameter change; all others also
						// start the preview.
						if (!noPreviewMode) {
							camera.startPreview();
						}
					}

					// Stamped after the switch, so the next toggle measures its gap from here.
					lastToggleTime = System.currentTimeMillis();
				}

				torchOn = true;
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns true even when nothing was switched, such as with no camera or no flash; only an
	 * exception gives false, and torchOn is cleared only when both camera and flash are present.
	 */
	final boolean turnOff() {
		boolean result = true;
		try {
			if (camera != null) {
				if (hasFlash) {
					if (isLockedModel) {
						if (specialController != null) {
							specialController.setTorch(false);

						}
					} else {

						// Same 100 ms spacing as turnOn, measured from the last toggle in either
						// direction.
						if (lastToggleTime != 0) {
							long dt = System.currentTimeMillis() - lastToggleTime;
							if (dt < 80) {
								FrameTimer.sleep(100 - dt);
							}
						}

						if (camera != null) {
							Camera.Parameters params = camera.getParameters();
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							camera.setParameters(params);
							if (!noPreviewMode) {
								camera.stopPreview();
							}
						}

						lastToggleTime = System.currentTimeMillis();
					}

					torchOn = false;
				}
			}

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns false only when no camera is open; if already pending it returns true without
	 * posting again.
	 */
	public final boolean startDelayedOn() {
		if (!pendingOn) {
			if (camera != null) {
				pendingOn = true;
				handler.post(delayedOnRunnable);
			} else {
				return false;

			}
		}
		return true;

	}

	/**
	 * Removes a task that has not run yet and switches off a lit torch; it also works when nothing
	 * is pending.
	 */
	public final void cancelDelayedOn() {
		handler.removeCallbacks(delayedOnRunnable);
		if (torchOn) {
			turnOff();
		}
		pendingOn = false;

	}

	public final boolean isPendingOn() {
		return pendingOn;
	}

	/**
	 * Each stop is guarded by its flag, so with nothing running the torch is left as it is.
	 */
	public final void stopAllEffects() {
		if (strobeActive) {
			stopStrobe();
		}
		if (pendingOn) {
			cancelDelayedOn();
		}
		if (alternateActive || blinkViewActive || dualActive) {
			stopAnimations();
		}
	}

	/**
	 * Errors from stopPreview and release are swallowed so both references are cleared; with no
	 * camera held, the instance is kept.
	 */
	public final void release() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
			}
			try {
				camera.release();
			} catch (Exception e) {
			}
			camera = null;
			instance = null;
		}
	}

	/**
	 * stopAllEffects clears strobeActive, so a call while strobing restarts the loop with the new
	 * view; false only when no camera is open.
	 */
	public final boolean startStrobe(final View strobeView) {
		// stop all effects
		stopAllEffects();

		if (!strobeActive) {
			if (camera != null) {
				this.strobeActive = true;
				this.strobeView = strobeView;
				handler.post(strobeRunnable);
			} else {
				return false;

			}
		}
		return true;

	}

	public final void stopStrobe() {
		handler.removeCallbacks(strobeRunnable);
		if (torchOn) {
			turnOff();
		}
		this.strobeActive = false;
	}

	public final boolean isStrobing() {
		return strobeActive;
	}

	/**
	 * Ignored while already running, so the first call's views stay in use; unlike startStrobe it
	 * neither stops other effects nor checks for a camera.
	 */
	public final void startAlternating(final View alternateView1, final View alternateView2) {
		if (!alternateActive) {
			this.alternateView1 = alternateView1;
			this.alternateView2 = alternateView2;
			this.alternateActive = true;
			handler.post(alternateRunnable);
		}
	}

	/**
	 * Ignored while already blinking, keeping the first view.
	 */
	public final void startBlinkView(final View view) {
		if (!blinkViewActive) {
			blinkView = view;
			blinkViewActive = true;
			handler.post(singleBlinkRunnable);
		}
	}

	/**
	 * Ignored while already running, keeping the first pair of views.
	 */
	public final void startDualAlternate(final View view1, final View view2) {
		if (!dualActive) {
			dualView1 = view1;
			dualView2 = view2;
			dualActive = true;
			handler.post(dualBlinkRunnable);
		}
	}

	/**
	 * Stops every active animation, then turns the torch off.
	 */
	public final void stopAnimations() {
		// The step counters are not reset, so a restarted animation continues from the phase after
		// the one it stopped in.
		if (alternateActive) {
			handler.removeCallbacks(alternateRunnable);
			alternateActive = false;
		}
		if (blinkViewActive) {
			handler.removeCallbacks(singleBlinkRunnable);
			blinkViewActive = false;
		}
		if (dualActive) {
			handler.removeCallbacks(dualBlinkRunnable);
			dualActive = false;
		}
		if (torchOn) {
			turnOff();
		}
	}

}
