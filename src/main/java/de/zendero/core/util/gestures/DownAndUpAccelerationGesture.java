/*
 * Recognizes a three-phase pattern in successive three-axis samples: the second axis strongly
 * positive, then strongly negative, then strongly positive again, each time with the other two
 * axes small. A phase counter and the time of the first phase carry state between calls, so one
 * instance must receive every sample of one stream, in order.
 */
package de.zendero.core.util.gestures;

public class DownAndUpAccelerationGesture implements Gesture
{

    /**
     * Phase: 0 waits for the first peak, 1 waits for the dip, 2 waits for the second peak.
     */
    private int step = 0;
    private long startTime;

    public boolean nextStep(final double[] values)
    {
        final double x = values[0];
        final double y = values[1];
        final double z = values[2];
        if (step == 0)
        {
            if (y > 8.5 && (Math.abs(x) + Math.abs(z)) < 5.0)
            {
                startTime = System.currentTimeMillis();
                step = 1;
            }
        }
        else if (step == 1)
        {
            // Limits count from the first peak and are checked only when a sample arrives.
            // Example: a peak at 0 ms, a dip at 400 ms and a peak at 1500 ms give true; a dip
            // first seen at 1100 ms resets instead.
            if ((startTime + 1000) > System.currentTimeMillis())
            {
                if (y < -8.5 && (Math.abs(x) + Math.abs(z)) < 5.0)
                {
                    step = 2;
                }
            }
            else
            {
                step = 0;
            }
        }
        else if (step == 2)
        {
            if ((startTime + 2000) > System.currentTimeMillis())
            {
                if (y > 8.5 && (Math.abs(x) + Math.abs(z)) < 5.0)
                {
                    step = 0;
                    return true;
                }
            }
            else
            {
                step = 0;
            }
        }
        return false;
    }

}
