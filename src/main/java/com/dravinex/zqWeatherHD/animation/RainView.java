/*
 * Weather particle view: once the animation given to setAnim ends, it spawns particles every few
 * frames by weather type, draws them, then draws a cloud bitmap on top and redraws continuously.
 * setParticleType picks the particle class and the base spawn interval. onDraw counts frames and
 * spawns a particle when the counter passes the interval, then resets the counter to a small
 * random value. addParticle queues a particle for removal, and the queue is applied only after
 * each draw pass. The cloud is decoded and scaled to the view width once that width is known, and
 * recycled on detach.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class RainView extends AnimView implements ParticleContainer {

    private Bitmap cloudBitmap = null;
    /**
     * Frames since the last spawn; onAnimFinished seeds it with a random value below
     * spawnInterval.
     */
    private int counter = 0;
    /**
     * Screen width relative to a 720 px reference, passed to each particle; a 1080 px wide screen
     * gives 1.5.
     */
    protected float scale;
    protected Random spawnRandom = new Random();
    private DisplayMetrics metrics;
    /**
     * Removal queue filled through addParticle during drawing and emptied after each draw pass.
     */
    private Collection removed;
    protected Paint paint;
    protected boolean running = false;
    /**
     * Frames a spawn waits; the default 20 stays for types that setParticleType does not list.
     */
    private int spawnInterval = 20;
    private int resourceId = R.drawable.mz_01_cloud;
    protected int viewWidth;
    protected int viewHeight;
    private ArrayList particles;
    protected int particleType;
    boolean touchHandled;

    public RainView(Context context) {
        this(context, null);
    }

    public RainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.metrics = context.getResources().getDisplayMetrics();
        this.scale = metrics.widthPixels / 720.0f;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.particles = new ArrayList();
        this.removed = new Vector();
    }

    @Override
    public final void setImageRes(int resId) {
        this.resourceId = resId;
        // Decoding waits until setLayout has given a width, because the bitmap is scaled by
        // viewWidth over its own width (a 360 px bitmap in a 720 px view is doubled). A new resId
        // only takes effect if no bitmap exists yet.
        if (null == cloudBitmap && viewWidth > 0) { 
            LogUtils.verbose("RainLayout", "setResourceId decode  cloud_bitmap");
            cloudBitmap = BitmapFactory.decodeResource(getResources(), this.resourceId);
            cloudBitmap = App.scaleBitmap(cloudBitmap, (float) viewWidth / cloudBitmap.getWidth(),
                    true);
        }
    }

    @Override
    public final void setLayout(int x, int y, int width, int height) {
        // Kept for particle placement, spawn height and cloud scaling.
        this.viewWidth = width;
        this.viewHeight = height;
        super.setLayout(x, y, width, height);
    }

    @Override
    final public void addParticle(Particle particle) {
        this.removed.add(particle);
    }

    public final void setParticleType(int resId) {
        // Only these seven types change spawnInterval. Any other id keeps the previous interval
        // but still becomes particleType, and onDraw then spawns nothing.
        if (resId == R.string.notice_thunder) {
            this.spawnInterval = 50;
        } else if (resId == R.string.notice_hail) {
            this.spawnInterval = 30;
        } else if (resId == R.string.notice_snow) {
            this.spawnInterval = 20;
        } else if (resId == R.string.notice_snowstorm) {
            this.spawnInterval = 8;
        } else if (resId == R.string.notice_snow_flurries) {
            this.spawnInterval = 12;
        } else if (resId == R.string.notice_rainstorm) {
            this.spawnInterval = 40;
        } else if (resId == R.string.notice_cloudy_day) {
            this.spawnInterval = 15;
        }
        this.particleType = resId;
    }

    @Override
    protected final void onAnimFinished() {
        // Spawning starts only here, after the setAnim animation ends; the random seed varies the
        // timing of the first spawn.
        this.running = true;
        this.counter = spawnRandom.nextInt(spawnInterval);
        super.onAnimFinished();

    }

    @Override
    protected void onAttachedToWindow() {
        if (null == cloudBitmap && viewWidth > 0) {
            cloudBitmap = BitmapFactory.decodeResource(getResources(), this.resourceId);
            cloudBitmap = App.scaleBitmap(cloudBitmap, (float) viewWidth / cloudBitmap.getWidth(),
                    true);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing each particle may queue it into removed, so removed is cleared after
        // particles.
        try {
            if (null != cloudBitmap) {
                cloudBitmap.recycle();
                cloudBitmap = null;
            }
            this.running = false;
            Iterator iter = particles.iterator();
            while (iter.hasNext()) {
                ((Particle) iter.next()).release();
            }
            particles.clear();
            removed.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.running) {
            // The counter only advances while running; existing particles and the cloud still draw
            // when not running.
            counter += 1;
            if (this.particleType == R.string.notice_thunder) {
                // When the counter passes the interval, it restarts from a random small value.
                // Thunder with interval 50 and a reset of 0 to 19 spawns every 32 to 51 frames.
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(20);
                    // Particles start at half the view height, raised by 10 dp for these drops and
                    // by 8 dp for some other types.
                    particles.add(new RainDrop(this, this, this.scale, (viewHeight >> 1)
                            - (int) (metrics.density * 10)));
                }
            } else if (this.particleType == R.string.notice_hail) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(8);
                    particles.add(new LeafParticle(this, this, this.scale, (viewHeight >> 1)
                            - (int) (metrics.density * 8)));
                }
            } else if (this.particleType == R.string.notice_snow) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(5);
                    particles.add(new LeafParticle(this, this, this.scale, (viewHeight >> 1)
                            - (int) (metrics.density * 8)));
                }
            } else if (this.particleType == R.string.notice_snowstorm) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(5);
                    // The snowstorm and flurries types start exactly at half height, with no dp
                    // offset.
                    particles.add(new SnowFlake(this, this, this.scale, viewHeight >> 1));
                }
            } else if (this.particleType == R.string.notice_snow_flurries) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(5);
                    particles.add(new SnowParticle(this, this, this.scale, viewHeight >> 1));
                }
            } else if (this.particleType == R.string.notice_rainstorm) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(15);
                    particles.add(new RainDrop(this, this, this.scale, (viewHeight >> 1)
                            - (int) (metrics.density * 10)));
                }
            } else if (this.particleType == R.string.notice_cloudy_day) {
                if (counter > spawnInterval) {
                    counter = spawnRandom.nextInt(10);
                    particles.add(new DriftParticle(this, this, this.scale, (viewHeight >> 1)
                            - (int) (metrics.density * 8)));
                }
            }
        }
        // Index loop with removals deferred until after it, because a draw can queue its particle
        // for removal mid-pass.
        for (int i = 0; i < particles.size(); i++) {
            ((Particle) particles.get(i)).draw(canvas, this.paint);
        }
        // Everything queued during this pass drops out here.
        particles.removeAll(removed);
        removed.clear();
        // The cloud is drawn last, over any particle under it.
        if (null != cloudBitmap) {
            canvas.drawBitmap(cloudBitmap, 0, 0, paint);
        }
        // Requests another frame every time, so onDraw runs continuously while the view is shown.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, metrics.heightPixels + heightMeasureSpec);
    }

    /**
     * Only handles touch gestures that start above the layout height.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to views underneath.
        boolean touch=false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only presses above viewHeight start handling. Lower ones return false so the
                // gesture goes to views underneath, and its later events follow the same decision.
                if (event.getY() < viewHeight) {
                    touchHandled = true;
                } else {
                    touchHandled = false;
                    return touch;
                }
                break;
            }
            default:
                break;
        }
        // Handled gestures go through AnimView's dragging, which always returns true.
        return this.touchHandled ? super.onTouchEvent(event) : touch;
    }
}
