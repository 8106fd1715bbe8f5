// Stand-in for Fresco's PipelineDraweeControllerBuilder (Fresco's pipeline is native).
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(request);
    }
}
