/*
 * A rain particle that first slides slowly while its body image fades, then falls faster and
 * faster while its head image shrinks. The constructor places the drop at a random x inside the
 * view, using rainView.spawnRandom, and at the given startY. Each draw call both paints the drop
 * and moves it one step, so it must be called once per frame. Once the drop is below the view, the
 * next draw calls release. release hands the drop to container.addParticle and recycles all three
 * bitmaps.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

public final class RainDrop extends Particle {
  protected float x;
  protected float y;
  protected float velocity;
  protected float acceleration;
  protected float dropSpeed;
  protected Bitmap sourceBitmap;
  private Bitmap bodyBitmap;
  private Bitmap scaledBitmap;
  boolean fading;
  int age;
  private float scale;
  private int alpha;
  protected boolean alive;

  public RainDrop(RainView rainView,
      ParticleContainer container, float density,
      int startY) {
    super(rainView, container);
    this.acceleration = 1.0F;
    this.x = 0.0F;
    this.y = 0.0F;
    this.velocity = 0.0F;
    this.dropSpeed = 0.0F;
    this.alpha = 255;
    // True during the first phase, which slides at dropSpeed and fades the body; false during the
    // accelerating fall.
    this.fading = true;
    this.age = 0;
    this.scale = 1.0F;
    this.sourceBitmap = BitmapFactory.decodeResource(rainView.getResources(),
        R.drawable.drop);
    this.y = startY;
    // Truncated to an int before storing: density 1.5 gives 15.
    this.velocity = ((int) (density * 10.0F));
    this.alive = true;
    this.dropSpeed = (5.0F * density);
    // With density 2 the margin is 60 px, so x falls in [30, 30 + viewWidth - bodyWidth - 60).
    int margin = (int) (density * 30.0F);
    this.bodyBitmap = BitmapFactory.decodeResource(rainView.getResources(),
        R.drawable.drop_body);
    int range = rainView.viewWidth - this.bodyBitmap.getWidth() - margin;

    // nextInt needs a positive bound, so in a view too narrow for a range the drop sits at
    // margin/2.
    if (range > 0) {
      int offset = rainView.spawnRandom.nextInt(range);
      this.x = (margin / 2 + offset);
    } else {
      this.x = (margin / 2);
    }
    // Gives the head its own mutable ARGB_8888 bitmap until scaling starts replacing it.
    this.scaledBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
  }

  @Override
  public final void release() {
    this.container.addParticle(this);
    this.sourceBitmap.recycle();
    this.sourceBitmap = null;
    this.bodyBitmap.recycle();
    this.bodyBitmap = null;
    this.age = 0;
    this.scaledBitmap.recycle();
    this.scaledBitmap = null;
  }

  @Override
public final void draw(Canvas canvas, Paint paint) {
    if (this.alive) {
      if (fading) {
        paint.setAlpha(alpha);
        canvas.drawBitmap(bodyBitmap, this.x, this.y, paint);
        paint.setAlpha(255);
      }
      // The head is centred under the body, one pixel left: with body 20 px and head 10 px wide,
      // the offset is (10 >> 1) - 1 = 4. It sits 5 px above the body's bottom edge.
      canvas.drawBitmap(
          this.scaledBitmap,
          this.x
              + (bodyBitmap.getWidth() - scaledBitmap.getWidth() >> 1)
              - 1,
          this.y + bodyBitmap.getHeight() - 5, paint);
      if (fading) {
        // Fading starts at age 11 and takes 20 alpha per frame, so 255 reaches -5 at age 23 and
        // the fall begins on the next frame.
        if (age > 10) {
          alpha -= 20;
          if (alpha <= 0) {
            fading = false;
          }
        }
        y += dropSpeed;
        age++;
      } else {
        // The step grows by one each frame: with velocity 20 the moves are 21, 22, 23, and so on.
        y += velocity + acceleration;
        velocity += acceleration;
        // Only marks the drop dead here; release happens on the following draw call.
        if (y > this.view.getHeight()) {
            alive = false;
        }
        // Shrinks by 0.02 per frame, stopping near 0.7 after about 15 frames. Each frame rescales
        // from sourceBitmap, so errors do not build up.
        if (scale > 0.7) {
          scale -= 0.02F;
          scaledBitmap = App.scaleBitmap(sourceBitmap, scale, false);
        }
      }
    } else {
      release();
    }
  }
}
