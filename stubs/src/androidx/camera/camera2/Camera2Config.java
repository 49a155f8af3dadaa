// Stand-in for CameraX Camera2 (androidx.camera:camera-camera2, not served here): only the members this app calls.
package androidx.camera.camera2;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    private Camera2Config() {
    }

    @NonNull
    public static CameraXConfig defaultConfig() {
        // Empty in this stub, unlike CameraX, whose default config supplies the Camera2 camera
        // implementation.
        return new CameraXConfig.Builder().build();
    }
}
