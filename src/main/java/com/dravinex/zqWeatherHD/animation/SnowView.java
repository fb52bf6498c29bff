/*
 * Adds a second particle layer to RainView, with its own list, removal queue and frame counter,
 * drawn before RainView's particles and cloud. This layer's particles get SnowViewListener as
 * their container, so anything they pass to addParticle lands in removedSnowflakes. That queue is
 * applied after each pass, the same way RainView handles its own. Only the snowstorm, flurries,
 * rainstorm and cloudy types spawn here, using fixed thresholds instead of spawnInterval.
 */
package com.dravinex.zqWeatherHD.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class SnowView extends RainView {
    private ArrayList snowflakes = new ArrayList();
    /**
     * Package-visible so SnowViewListener can queue into it.
     */
    Collection removedSnowflakes = new Vector();
    /**
     * Handed to this layer's particles instead of this view, keeping their removals apart from
     * RainView's list.
     */
    private ParticleContainer listener = new SnowViewListener(this);
    private int snowCounter = 0;

    public SnowView(Context context ) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs ) {
        this(context,attrs,0);
    }
    
    public SnowView(Context context, AttributeSet attrs,int defStyle ) {
        super(context,attrs,defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.verbose("SnowView", "onDetachedFromWindow");

        try {
            // Released flakes queue themselves into removedSnowflakes, which is cleared right after.
            Iterator iter = this.snowflakes.iterator();
            while (iter.hasNext()) {
                ((Particle) iter.next()).release();
            }
            this.snowflakes.clear();
            this.removedSnowflakes.clear();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.running) {
            // This counter is separate from RainView's and uses fixed intervals. For rainstorm, a
            // spawn at snowCounter 9 with a reset of 0 to 4 means every 5 to 9 frames.
            snowCounter += 1;
            if (this.particleType == R.string.notice_snowstorm || this.particleType == R.string.notice_snow_flurries) {
                // Snow types spawn when the counter passes 15, every 12 to 16 frames after a reset
                // of 0 to 4.
                if (snowCounter > 15) {
                    snowCounter = spawnRandom.nextInt(5);
                    snowflakes.add(new RainParticle(this, listener, this.scale, viewHeight >> 1));
                }
            } else if ( this.particleType == R.string.notice_rainstorm) {
                if (snowCounter > 8) {
                    snowCounter = spawnRandom.nextInt(5);
                    snowflakes.add(new SnowParticle(this, listener, this.scale, viewHeight >> 1));
                }
            } else if ( this.particleType == R.string.notice_cloudy_day) {
                // Cloudy spawns when the counter passes 40, every 22 to 41 frames after a reset of
                // 0 to 19.
                if (snowCounter > 40) {
                    snowCounter = spawnRandom.nextInt(20);
                    snowflakes.add(new GustParticle(this, listener, this.scale, viewHeight >> 1));
                }
            }
        }
        // Every particle in the layer draws before any queued removal is applied.
        for (int i = 0; i < snowflakes.size(); i++) {
            ((Particle) snowflakes.get(i)).draw(canvas, this.paint);
        }
        snowflakes.removeAll(removedSnowflakes);
        removedSnowflakes.clear();

        // RainView then draws its own particles and the cloud over this layer and requests the
        // next frame.
        super.onDraw(canvas);
    }
}
