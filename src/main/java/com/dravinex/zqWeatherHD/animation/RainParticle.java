/*
 * Raindrop particle for RainView. The constructor scales the rain drawable by one of five factors
 * from 0.3 to 0.7 and places it at a random x inside viewWidth. It also sets a fall step that is
 * larger for smaller drops. Each draw paints the drop and moves x by drift plus a random -1, 0 or
 * 1 when a trial move stays inside the view. It then advances y and marks the drop inactive past
 * the bottom or either side. The next draw releases it.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.Random;

public final class RainParticle extends Particle {
    protected Bitmap bitmap;
    protected int drift;
    protected float fallSpeed;
    protected boolean active;
    protected float posX;
    protected float posY;
    protected Random random;
    protected int verticalStep;

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.active) {
            canvas.drawBitmap(this.bitmap, this.posX, this.posY, paint);
            final float newX = this.posX + this.drift + this.random.nextInt(3) - 1.0f;
            if (newX >= 0.0f && newX <= this.view.getWidth()) {
                this.posX += this.drift + this.random.nextInt(3) - 1;
            }
            if (this.posX < 0.0f || this.posX > this.view.getWidth()) {
                this.active = false;
            }
            final float posY = this.posY;
            final int verticalStep = this.verticalStep;
            final float fallSpeed = this.fallSpeed;
            // verticalStep would grow by 0.15 per frame, but the int cast drops the increase, so a
            // whole step stays fixed. Example: step 10 moves the drop 10.15 px per frame.
            final float n2 = (float) 0.05;
            this.posY = posY + (verticalStep + fallSpeed * n2);
            this.verticalStep = (int) (this.verticalStep + this.fallSpeed * n2);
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
        this.container.addParticle(this);
        // A second release skips the recycle because bitmap is already null, while addParticle
        // still runs each time.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public RainParticle(final RainView rainView, final ParticleContainer particleContainer, final float viewScale, final int startY) {
        super(rainView, particleContainer);
        this.fallSpeed = (float) 3;
        this.posX = (float) 0;
        this.posY = (float) 0;
        this.drift = 0;
        this.verticalStep = 0;
        this.random = rainView.spawnRandom;
        // nextInt(5) gives 0 to 4, so scale is 0.3, 0.4, 0.5, 0.6 or 0.7.
        final float scale = this.random.nextInt(5) / (float) 10 + (float) 0.3;
        this.bitmap = App.scaleBitmap(BitmapFactory.decodeResource(rainView.getResources(), R.drawable.rain_particle), scale, true);
        final int range = this.view.viewWidth - this.bitmap.getWidth();
        // nextInt needs a positive bound, so a bitmap as wide as viewWidth or wider starts at x 0.
        if (range > 0) {
            this.posX = this.random.nextInt(range);
        }
        else {
            this.posX = (float) 0;
        }
        this.posY = startY;
        this.drift = 0;
        // Example: viewScale 1 with scale 0.5 gives step 10; scale 0.3 gives 16.
        this.verticalStep = (int) (viewScale * 5 / scale);
        this.active = true;
    }
}
