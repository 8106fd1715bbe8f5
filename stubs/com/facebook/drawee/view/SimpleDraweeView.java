// Stand-in for Fresco's SimpleDraweeView (a renderer): a plain ImageView that shows local images
// (file, content, android.resource URIs) and fetches no remote one; a controller's rotation turns the
// view.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            super.setImageURI(uri);
        }
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    public void setController(PipelineDraweeController controller) {
        ImageRequest request = controller.getImageRequest();
        if (request.getRotationOptions() != null) {
            setRotation(request.getRotationOptions().getForcedAngle());
        }
        setImageURI(request.getSourceUri());
    }
}
