/*
 * Turns a view about its vertical axis with android.graphics.Camera while moving it along z. Each
 * frame interpolates the angle from fromDegrees to toDegrees, rotates the camera about Y and
 * copies the result into the transformation's matrix. The camera is created in initialize, which
 * the framework runs before the first applyTransformation.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlipAnimation extends Animation {
    private Camera camera;
    private final float depth;
    private final float pivotX;
    private final float pivotY;
    private final float fromDegrees;
    private final float toDegrees;
    private final boolean flipIn;
    final MainAniView owner;

    public FlipAnimation(MainAniView owner, float fromDegree, float toDegree, float pivotX, float pivotY, boolean flipIn) {
        super();
        this.owner = owner;
        this.depth = 310.0f;
        this.fromDegrees = fromDegree;
        this.toDegrees = toDegree;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.flipIn = flipIn;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        // With flipIn true the z offset rises from 0 to 310; otherwise it falls from 310 to 0.
        // Halfway through it is 155 either way.
        final float depthIn = this.depth * interpolatedTime;
        final float depthOut = this.depth * (1.0f - interpolatedTime);
        final Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        if (this.flipIn) {
            camera.translate(0.0f, 0.0f, depthIn);
        }
        else {
            camera.translate(0.0f, 0.0f, depthOut);
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        // save and restore leave the camera unchanged between frames, so each frame starts from
        // the same state.
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the turn
        // happen about (pivotX, pivotY) instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
