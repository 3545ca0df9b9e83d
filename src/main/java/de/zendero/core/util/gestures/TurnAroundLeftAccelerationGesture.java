/*
 * Detects a three-phase motion in three-axis samples: the third axis high, then the first axis
 * high, then the third axis low, each time with the remaining axes small. The phase counter and
 * the start time persist between calls. Each sample must hold at least three values.
 */
package de.zendero.core.util.gestures;

public class TurnAroundLeftAccelerationGesture implements Gesture
{

    private int step = 0;
    private long startTime;

    public boolean nextStep(final double[] values)
    {
        final double x = values[0];
        final double y = values[1];
        final double z = values[2];
        if (step == 0)
        {
            // The opening phase allows a sum of 4.0 on the off axes, while the middle phase allows
            // 5.0.
            if (z > 8.5 && (Math.abs(x) + Math.abs(y)) < 4.0)
            {
                startTime = System.currentTimeMillis();
                step = 1;
            }
        }
        else if (step == 1)
        {
            // The sample that finds the 1000 ms limit passed only resets the phase; it is not
            // re-tested as a new start.
            if ((startTime + 1000) > System.currentTimeMillis())
            {
                if (x > 8.0 && (Math.abs(y) + Math.abs(z)) < 5.0)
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
            // This 2000 ms limit also runs from the first phase, not from the middle one. So with
            // the middle phase reached at 900 ms, the last pose still has until 2000 ms.
            if ((startTime + 2000) > System.currentTimeMillis())
            {
                if (z < -8.5 && (Math.abs(x) + Math.abs(y)) < 4.0)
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
