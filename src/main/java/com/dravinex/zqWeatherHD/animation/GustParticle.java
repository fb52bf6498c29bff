/*
 * Wind streak particle for RainView that slides diagonally while fading. The constructor picks a
 * side at random and loads the matching drawable. Side 0 starts at the right edge and moves left;
 * side 1 starts at x 0 and moves right. Each draw paints it at the current alpha, lowers alpha by
 * 15, and moves it down by verticalStep and sideways by drift. Reaching alpha 0, dropping below
 * the view or touching either side marks it inactive, and the following draw releases it to the
 * container.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.R;

public final class GustParticle extends Particle {
    int side;
    protected float posY;
    protected boolean active;
    protected float fallSpeed;
    protected float verticalStep;
    protected float posX;
    protected float drift;
    private Bitmap bitmap;
    private int alpha;
    int frame;

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.active) {
            // The shared paint's alpha goes back to 255 right after, so other particles drawn with
            // it stay opaque.
            paint.setAlpha(this.alpha);
            canvas.drawBitmap(this.bitmap, this.posX, this.posY, paint);
            paint.setAlpha(255);
            // Starting at 255 and falling by 15 per draw, a gust lasts at most 17 draws.
            this.alpha -= 15;
            if (this.alpha <= 0) {
                this.active = false;
            }
            ++this.frame;
            this.posY += this.verticalStep;
            if (this.posY > this.view.getHeight()) {
                this.active = false;
            }
            if (this.side == 0) {
                this.posX -= this.drift;
            }
            else {
                this.posX += this.drift;
            }
            // The sideways test includes the bitmap width, so a gust ends as soon as its right
            // edge passes the view's width.
            if (this.posX < 0.0f || this.posX + this.bitmap.getWidth() > this.view.getWidth()) {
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
        this.bitmap.recycle();
        this.bitmap = null;
        this.frame = 0;
    }

    public GustParticle(final RainView rainView, final ParticleContainer particleContainer, final float viewScale, final int startY) {
        super(rainView, particleContainer);
        this.fallSpeed = (float)2;
        this.posX = (float)0;
        this.posY = (float)0;
        this.drift = 5.0f;
        this.verticalStep = (float)0;
        this.alpha = 255;
        this.frame = 0;
        this.side = 0;
        this.posY = (float)startY;
        // Example: viewScale 1 gives 15 px down and 5 px sideways per frame, about 255 px by 85 px over a
        // full life.
        this.verticalStep = (int)(viewScale * 15);
        this.drift = (int)(viewScale * 5);
        this.active = true;
        // Picks a random side; the gust moves away from it across the view
        if (this.view.spawnRandom.nextInt(2) == 0) {
            this.side = 0;
            this.bitmap = BitmapFactory.decodeResource(rainView.getResources(), R.drawable.gust_particle_left);
        }
        else {
            this.side = 1;
            this.bitmap = BitmapFactory.decodeResource(rainView.getResources(), R.drawable.gust_particle_right);
        }
        if (this.side == 0) {
            this.posX = (float)(this.view.viewWidth - this.bitmap.getWidth());
            return;
        }
        this.posX = (float)0;
    }
}
