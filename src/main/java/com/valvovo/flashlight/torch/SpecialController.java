package com.valvovo.flashlight.torch;

import android.hardware.Camera;

/**
 * Torch for the locked models: holds its own camera and sets its flash mode directly. Opening the
 * camera throws when it is missing or busy.
 */
final class SpecialController {

	private final Camera camera;

	SpecialController() {
		camera = Camera.open();
		if (camera == null) {
			throw new RuntimeException("no camera");
		}
	}

	final void setTorch(final boolean on) {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
	}

}
