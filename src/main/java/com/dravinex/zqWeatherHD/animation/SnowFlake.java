/*
 * A single falling flake drawn by RainView for snowstorms. It gets a random size and a random x
 * within the view width, and starts at the given height. Each draw moves it down and marks it dead
 * once it leaves the view. On a later draw it releases itself, which queues it through its
 * container and recycles its bitmap.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.Random;

public final class SnowFlake extends Particle {
    protected float speed = 3f;
    protected float x = 0;
    protected float y = 0;
    protected int frame = 0;
    protected int swayCounter = 0;
    protected boolean alive;
    protected Random random;
    protected Bitmap bitmap;
    private float scale = 0.0f;

    public SnowFlake(RainView view, ParticleContainer container, float scale, int screenHeightHalf ) {
        super(view, container);
        this.random = view.spawnRandom;

        // Size factor from 0.3 to 0.7 in steps of 0.1.
        this.scale = this.random.nextInt(5) / 10.0f + 0.3f;

        this.bitmap = App.scaleBitmap(BitmapFactory.decodeResource(view.getResources(),R.drawable.snowflake),this.scale,true);
        // The random x keeps the whole bitmap inside the view; a bitmap wider than the view starts
        // at 0.
        int range = view.viewWidth - this.bitmap.getWidth();
        if (range > 0) {
            this.x = random.nextInt(range);
        } else {
            this.x = 0;
        }
        this.y = screenHeightHalf;
        this.frame = 0;
        // Initial fall step, larger for small flakes and wide screens: screen scale 1.5 with flake
        // size 0.5 gives 15 px per frame.
        this.swayCounter = (int) (5 * scale / this.scale);
        this.alive = true;
    }

    @Override
    final public void release() {
        this.container.addParticle(this);
        this.bitmap.recycle();
        this.bitmap = null;
    }

    @Override
    final public void draw(Canvas canvas, Paint paint) {
        if (this.alive) {
            canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
            float newX = this.x + this.frame + random.nextInt(3) - 1.0f;
            if (newX < 0 || newX > view.getWidth()) {
                this.x += (float) (this.frame + random.nextInt(3) - 1);
            }
            if (this.x < 0 || this.x > this.view.getWidth()) {
                this.alive = false;
            }
            // Each frame y grows by swayCounter plus speed × 0.05, which is 0.15 with the default
            // speed.
            this.y += this.swayCounter + (this.speed * 0.05f);
            this.swayCounter += (this.speed * 0.05f);
            if (this.y > this.view.getHeight()) {
                this.alive = false;
            }
        } else {
            this.release();
        }
    }
}
