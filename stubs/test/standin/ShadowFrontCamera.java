// Stand-in for the camera device: a Robolectric shadow of android.hardware.Camera whose
// takePicture hands the JPEG callback real JPEG bytes of frame (a plain grey frame if none is set).
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowFrontCamera extends ShadowCamera {

	public static Bitmap frame;

	@RealObject
	Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		Bitmap picture = frame;
		if (picture == null) {
			picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.GRAY);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(bytes.toByteArray(), camera);
	}
}
