// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer, not served here): only the members this app calls.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

/** Loads one image of type T into an ImageView the viewer made. */
public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
