// Stand-in for Fresco's ImageRequestBuilder (Fresco's pipeline is native).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequestBuilder {
    private final Uri source;
    private RotationOptions rotation;

    private ImageRequestBuilder(Uri source) {
        this.source = source;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setRotationOptions(RotationOptions rotation) {
        this.rotation = rotation;
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(source, rotation);
    }
}
