// Stand-in for Fresco's ImageRequest (Fresco's pipeline is native): the source URI and rotation.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequest {
    public final Uri source;
    public final RotationOptions rotation;

    ImageRequest(Uri source, RotationOptions rotation) {
        this.source = source;
        this.rotation = rotation;
    }
}
