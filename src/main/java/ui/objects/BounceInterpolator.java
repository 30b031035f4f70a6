package ui.objects;

import android.view.animation.Interpolator;

/**
 * A spring-like interpolator: overshoots the end value and settles on it in damped
 * oscillations. amplitude sets how slowly the swing dies out, frequency how many swings there are.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
