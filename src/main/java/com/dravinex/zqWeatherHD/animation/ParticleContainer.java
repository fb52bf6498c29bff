/*
 * Takes back particles; each particle's release hands itself to its container here.
 */
package com.dravinex.zqWeatherHD.animation;

interface ParticleContainer {
    void addParticle(Particle particle);
}
