// Stand-in for Fresco's RotationOptions (Fresco's pipeline is native): keeps the forced angle.
package com.facebook.imagepipeline.common;

public class RotationOptions {
    public final int angle;

    private RotationOptions(int angle) {
        this.angle = angle;
    }

    public static RotationOptions forceRotation(int angle) {
        return new RotationOptions(angle);
    }
}
