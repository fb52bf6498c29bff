/*
 * Snowflake particle for RainView. The constructor scales the snow drawable by a random factor and
 * places it at a random x inside viewWidth. It also sets a fall step that is smaller for larger
 * flakes. Each draw paints the flake, advances y by verticalStep plus fallSpeed, and marks it
 * inactive once it leaves the view. The next draw then releases it, returning it to the container
 * and recycling its bitmap.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.Random;

public final class SnowParticle extends Particle {
    protected Bitmap bitmap;
    protected int drift;
    protected float fallSpeed;
    protected boolean active;
    protected float posX;
    protected float posY;
    protected Random random;
    protected int verticalStep;
    private float scale;

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.active) {
            canvas.drawBitmap(this.bitmap, this.posX, this.posY, paint);
            final float newX = this.posX + this.drift + this.random.nextInt(3) - 1.0f;
            if (newX < 0.0f || newX > this.view.getWidth()) {
                this.posX += this.drift + this.random.nextInt(3) - 1;
            }
            if (this.posX < 0.0f || this.posX > this.view.getWidth()) {
                this.active = false;
            }
            // The 0.15 fallSpeed is added to y each frame, but the int cast drops it from
            // verticalStep, so a whole step stays fixed. Example: step 8 moves 8.15 px per frame.
            this.posY += this.verticalStep + this.fallSpeed;
            this.verticalStep = (int)(this.verticalStep + this.fallSpeed);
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
        // The bitmap is nulled after recycling, so a released particle holds no image.
        this.bitmap.recycle();
        this.bitmap = null;
    }

    public SnowParticle(final RainView rainView, final ParticleContainer particleContainer, final float viewScale, final int startY) {
        super(rainView, particleContainer);
        this.fallSpeed = 0.15f;
        this.posX = (float)0;
        this.posY = (float)0;
        this.drift = 0;
        this.verticalStep = 0;
        this.scale = (float)0;
        this.random = rainView.spawnRandom;
        // nextFloat lies in [0, 1), so the scale is at least 0.8 and below 1.8.
        this.scale = this.random.nextFloat() + (float)0.8;
        this.bitmap = App.scaleBitmap(BitmapFactory.decodeResource(rainView.getResources(), R.drawable.snow_particle), this.scale, true);
        // viewWidth must exceed the scaled bitmap width, otherwise nextInt throws
        // IllegalArgumentException.
        this.posX = this.random.nextInt(this.view.viewWidth - this.bitmap.getWidth());
        this.posY = startY;
        this.drift = 0;
        // Example: viewScale 1 gives step 8 at scale 1.0 and step 5 at scale 1.8.
        this.verticalStep = (int)(viewScale * 5 / this.scale) + 3;
        this.active = true;
    }
}
