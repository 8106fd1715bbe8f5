// Stand-in for Fresco's PipelineDraweeController (Fresco's pipeline is native): holds the request
// a SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController {
    public final ImageRequest request;

    PipelineDraweeController(ImageRequest request) {
        this.request = request;
    }
}
