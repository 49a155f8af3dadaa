// Stand-in for CameraX core (androidx.camera:camera-core, not served here): only the members this app calls.
// Holds no camera settings; the app only hands it back to CameraX from its Application.
package androidx.camera.core;

import androidx.annotation.NonNull;

public final class CameraXConfig {
    CameraXConfig() {
    }

    /** Implemented by an Application to supply CameraX's configuration. */
    public interface Provider {
        @NonNull
        CameraXConfig getCameraXConfig();
    }

    public static final class Builder {
        @NonNull
        public CameraXConfig build() {
            return new CameraXConfig();
        }
    }
}
