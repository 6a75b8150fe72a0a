package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for a device with a torch: Robolectric's camera, whose parameters also list the flash
 * modes off and torch. The caller sets the camera-flash feature on the package manager. Pass it
 * with @Config(shadows = ShadowTorchCamera.class).
 */
@Implements(Camera.class)
public class ShadowTorchCamera extends ShadowCamera {

	private static Camera.Parameters current;

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		current = super.getParameters();
		current.set("flash-mode-values", Camera.Parameters.FLASH_MODE_OFF + "," + Camera.Parameters.FLASH_MODE_TORCH);
		return current;
	}

	/** The flash mode the app last set on the camera, as the device would show it. */
	public static String flashMode() {
		return current == null ? null : current.getFlashMode();
	}

	@Resetter
	public static void reset() {
		current = null;
	}
}
