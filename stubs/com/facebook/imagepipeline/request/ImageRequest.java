// Stand-in for Fresco's ImageRequest: the image URI and its rotation.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequest {
    private final Uri sourceUri;
    private final RotationOptions rotationOptions;

    ImageRequest(Uri sourceUri, RotationOptions rotationOptions) {
        this.sourceUri = sourceUri;
        this.rotationOptions = rotationOptions;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }
}
