/*
 * Detects a rotation from the orientation values at indexes 1 and 2; index 0 is ignored. It first
 * needs both values near zero. Then the third value must rise while the second swings past ±160.
 * Finally the third value must fall back below 20 in magnitude. lastZ tracks the running extreme
 * across calls, so samples must arrive in order.
 */
package de.zendero.core.util.gestures;

public class TurnAroundLeftOrientationGesture implements Gesture
{

    private int step = 0;
    private double lastZ;

    public boolean nextStep(final double[] values)
    {
        final double y = values[1];
        final double z = values[2];
        if (step == 0)
        {
            if (Math.abs(y) < 20.0 && Math.abs(z) < 20.0)
            {
                step = 1;
                lastZ = z;
            }
        }
        else if (step == 1)
        {
            // Any sample that does not strictly raise z ends the climb. If the second value has
            // not passed 160 in magnitude by then, the phase resets to 0.
            if (z > lastZ)
            {
                lastZ = z;
            }
            else
            {
                if (Math.abs(y) > 160.0)
                {
                    step = 2;
                }
                else
                {
                    step = 0;
                }
            }
        }
        else if (step == 2)
        {
            // Example: start at y=0, z=0; z rises to 40 and 80; at y=170, z=80 the phase moves to
            // 2 with lastZ 80; z=50 falls, so lastZ becomes 50; z=10 returns true.
            if (Math.abs(z) < 20.0)
            {
                step = 0;
                return true;
            }
            else
            {
                if (z < lastZ)
                {
                    lastZ = z;
                }
                else
                {
                    step = 0;
                }

            }
        }
        return false;
    }

}
