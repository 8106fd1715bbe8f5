// Stand-in for Fresco's entry point (Fresco's image pipeline is native and dies under Robolectric):
// initialize only logs; the controller builder makes the plain controllers SimpleDraweeView takes.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public class Fresco {

    public static void initialize(Context context) {
        Log.d("Fresco", "initialize " + context.getPackageName());
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
