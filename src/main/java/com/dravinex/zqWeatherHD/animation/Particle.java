/*
 * Base for RainView particles. Each keeps its view and the container it returns to, draws and
 * advances itself in draw, and gives itself back in release.
 */
package com.dravinex.zqWeatherHD.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Particle {
    protected ParticleContainer container;
    protected RainView view;
    public abstract void draw(Canvas canvas, Paint paint);
    public abstract void release();

    public Particle(final RainView view, final ParticleContainer container) {
        this.view = view;
        this.container = container;
    }
}
