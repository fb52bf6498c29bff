/*
 * Leaf particle for RainView with two phases. While fading, it drops by baseSpeed each frame and
 * paints the fading drawable with an alpha that holds and then falls, with the leaf drawn just
 * below it. Once alpha reaches 0, the leaf falls alone, speeding up each frame and shrinking
 * toward scale 0.7, until it passes the bottom of the view. The next draw then releases it to the
 * container and recycles all three bitmaps.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

public final class LeafParticle extends Particle {
    protected Bitmap bitmap;
    protected float drift;
    protected boolean active;
    protected float posY;
    protected float fallSpeed;
    protected float posX;
    protected float baseSpeed;
    boolean fading;
    int frame;
    private Bitmap bitmapFading;
    private Bitmap bitmapScaled;
    private int alpha;
    private float scale;

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        if (this.active) {
            if (this.fading) {
                paint.setAlpha(this.alpha);
                canvas.drawBitmap(this.bitmapFading, this.posX, this.posY, paint);
                paint.setAlpha(255);
            }
            // The leaf is centred under the fading image, 1 px left of centre, with its top 5 px
            // above the fading image's bottom. Example: fading width 100 and leaf width 60 put the
            // leaf 19 px right of posX.
            canvas.drawBitmap(this.bitmapScaled, this.posX + (this.bitmapFading.getWidth() - this.bitmapScaled.getWidth() >> 1) - 1, this.posY + this.bitmapFading.getHeight() - 5, paint);
            if (this.fading) {
                // Alpha stays 255 for the first 12 draws, then the drawn value steps 230, 205 and
                // on down to 5, so the fading phase lasts 22 draws.
                if (this.frame > 10) {
                    this.alpha -= 25;
                    if (this.alpha <= 0) {
                        this.fading = false;
                    }
                }
                this.posY += this.baseSpeed;
                ++this.frame;
            }
            else {
                final float posY = this.posY;
                final float drift = this.drift;
                final float fallSpeed = this.fallSpeed;
                // Here drift acts as velocity and grows 0.9 per frame. Example: with viewScale 1 the moves
                // are 10.9, then 11.8, and so on.
                final float n = (float) 0.3;
                this.posY = posY + (drift + fallSpeed * n);
                this.drift += this.fallSpeed * n;
                if (this.posY > this.view.getHeight()) {
                    this.active = false;
                }
                // Scale drops by 0.02 per frame from 1.0 while above 0.7, about 15 frames. Each
                // step builds a new bitmapScaled from the unscaled base bitmap.
                if (this.scale > 0.7) {
                    this.scale -= 0.02f;
                    this.bitmapScaled = App.scaleBitmap(this.bitmap, this.scale, false);
                }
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
        this.bitmapFading.recycle();
        this.bitmapFading = null;
        this.frame = 0;
        this.bitmapScaled.recycle();
        this.bitmapScaled = null;
    }

    public LeafParticle(final RainView rainView, final ParticleContainer particleContainer, final float viewScale, final int startY) {
        super(rainView, particleContainer);
        this.fading = true;
        this.frame = 0;
        this.fallSpeed = (float)3;
        this.posX = (float)0;
        this.posY = (float)0;
        this.drift = (float)0;
        this.baseSpeed = (float)0;
        this.alpha = 255;
        this.scale = 1.0f;
        this.bitmap = BitmapFactory.decodeResource(rainView.getResources(), R.drawable.leaf_particle);
        // The base leaf is enlarged by a random factor in [1.2, 1.45).
        this.bitmap = App.scaleBitmap(this.bitmap, rainView.spawnRandom.nextFloat() / 4 + 1.2f, true);
        this.posY = startY;
        this.drift = (int)(10 * viewScale);
        this.active = true;
        this.baseSpeed = 10 * viewScale;
        // Keeps a margin of 30 viewScale. Example: with viewScale 1, viewWidth 1080 and fading width 100, x falls in
        // [15, 965).
        final int margin = (int)(viewScale * 30);
        this.bitmapFading = BitmapFactory.decodeResource(rainView.getResources(), R.drawable.leaf_particle_fading);
        final int range = this.view.viewWidth - this.bitmapFading.getWidth() - margin;
        if (range > 0) {
            this.posX = rainView.spawnRandom.nextInt(range) + margin / 2;
        }
        else {
            this.posX = margin / 2;
        }
        // bitmapScaled starts as a mutable full-size copy, so the fading phase draws the leaf
        // unscaled and release can recycle it apart from bitmap.
        this.bitmapScaled = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
