// Stand-in for Fresco's RotationOptions: the angle an image request turns its image by.
package com.facebook.imagepipeline.common;

public class RotationOptions {
    private final int angle;

    private RotationOptions(int angle) {
        this.angle = angle;
    }

    public static RotationOptions forceRotation(int angle) {
        return new RotationOptions(angle);
    }

    public int getForcedAngle() {
        return angle;
    }
}
