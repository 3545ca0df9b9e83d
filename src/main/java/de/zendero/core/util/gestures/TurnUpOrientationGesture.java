/*
 * Detects the second orientation value moving from about +90 to about -90 while it keeps falling.
 * Only index 1 of each sample is read.
 */
package de.zendero.core.util.gestures;

public class TurnUpOrientationGesture implements Gesture
{

    private boolean started = false;
    private double lastY;

    public boolean nextStep(final double[] values)
    {
        final double y = values[1];
        if (started)
        {
            // This range is -120 < y < -60. Example: 90, then 40, then -70 returns true.
            if (Math.abs(y + 90.0) < 30.0)
            {
                started = false;
                return true;
            }
            else
            {
                // A rise cancels the attempt, but the start check below still runs on the same
                // sample. So 90 followed by 95 re-arms with lastY set to 95.
                if (y > lastY)
                {
                    started = false;
                }
                else
                {
                    lastY = y;
                }
            }
        }
        // This runs on every sample that did not return true, including ones that just continued a
        // started attempt. It restarts tracking from any value between 60 and 120.
        if (Math.abs(y - 90.0) < 30.0)
        {
            started = true;
            lastY = y;
        }
        return false;
    }

}
