/*
 * Contract for step-wise detectors that are fed successive sensor samples.
 */
package de.zendero.core.util.gestures;

public interface Gesture
{
    public boolean nextStep(final double[] values);
}
