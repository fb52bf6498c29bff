/*
 * Routes addParticle calls from a SnowView's own particles into that view's removedSnowflakes
 * queue, so they are dropped after its next draw pass.
 */
package com.dravinex.zqWeatherHD.animation;

final class SnowViewListener implements ParticleContainer {
    final SnowView view;

    SnowViewListener(SnowView view) {
        this.view = view;
    }

    @Override
    public final void addParticle(Particle particle) {
        this.view.removedSnowflakes.add(particle);
    }
}
