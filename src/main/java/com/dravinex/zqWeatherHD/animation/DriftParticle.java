/*
 * Leaf particle for RainView that falls at a fixed rate without sideways drift. Its bitmap is the
 * leaf drawable scaled by a random factor, and it starts at a random x that keeps the bitmap
 * within viewWidth. Each draw paints it, moves x by drift and y by verticalStep plus 0.9, and
 * marks it inactive once it leaves the view. The next draw then calls release, which returns it to
 * the container and recycles its bitmap.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

public final class DriftParticle extends Particle {
    protected Bitmap bitmap;
    protected int drift;
    protected float fallSpeed;
    protected boolean active;
    protected float posX;
    protected float posY;
    protected int verticalStep;

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.active) {
            canvas.drawBitmap(this.bitmap, this.posX, this.posY, paint);
            this.posX += this.drift;
            if (this.posX < 0.0f || this.posX > this.view.getWidth()) {
                this.active = false;
            }
            final float posY = this.posY;
            final int verticalStep = this.verticalStep;
            final float fallSpeed = this.fallSpeed;
            // The int cast drops the 0.9 added to verticalStep. Example: viewScale 1 gives step 10, moving
            // posY 10.9 px per frame.
            final float n = (float) 0.3;
            this.posY = posY + (verticalStep + fallSpeed * n);
            this.verticalStep = (int) (this.verticalStep + this.fallSpeed * n);
            if (this.posY > this.view.getHeight()) {
                this.active = false;
            }
        }
        else {
            this.release();
        }
    }

    @Override
    public final void release() {
        // The particle goes back to the container before its bitmap is recycled and nulled, so
        // after release it holds no image.
        this.container.addParticle(this);
        this.bitmap.recycle();
        this.bitmap = null;
    }

    public DriftParticle(final RainView rainView, final ParticleContainer particleContainer, final float viewScale, final int startY) {
        super(rainView, particleContainer);
        this.fallSpeed = (float)3;
        this.posX = (float)0;
        this.posY = (float)0;
        this.drift = 0;
        this.verticalStep = 0;
        this.bitmap = BitmapFactory.decodeResource(rainView.getResources(), R.drawable.leaf_particle);
        // nextFloat is below 1, so the scale lies in [0.7, 0.95).
        this.bitmap = App.scaleBitmap(this.bitmap, rainView.spawnRandom.nextFloat() / 4 + 0.7f, true);
        final int range = this.view.viewWidth - this.bitmap.getWidth();
        // nextInt needs a positive bound, so a bitmap as wide as viewWidth or wider starts at x 0.
        if (range > 0) {
            this.posX = rainView.spawnRandom.nextInt(range);
        }
        else {
            this.posX = (float)0;
        }
        this.posY = startY;
        this.drift = 0;
        this.verticalStep = (int)(10 * viewScale);
        this.active = true;
    }
}
