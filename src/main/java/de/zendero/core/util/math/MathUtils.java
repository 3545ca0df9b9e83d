package de.zendero.core.util.math;

/**
 * This class is a collection of mathematical methods that the native math class does not offer.
 */
public final class MathUtils {

  /**
   * This utility class is not meant to be instantiated, hence the private constructor.
   */
  private MathUtils() {
    super();
  }


  /**
   * Calculates the signum of the given value.
   * 
   * @param val
   *          The value the signum should be calculated of.
   * @return the signum of the given value.
   */
  public static double signum(final double val) {
    return (val < 0) ? -1 : (val > 0) ? 1 : 0;
  }


  /**
   * Calculates the signum of the given value.
   * 
   * @param val
   *          The value the signum should be calculated of.
   * @return the signum of the given value.
   */
  public static int signum(final int val) {
    return (val < 0) ? -1 : (val > 0) ? 1 : 0;
  }


  /** Pi divded by 180. Used by toRadians and toDegrees. */
  private static final double PI_OVER_180 = Math.PI / 180;

  /** The square root of 3. */
  public static final double SQRT3 = 1.7320508075688772;

  /**
   * Rounds the given value.
   * 
   * @param val
   *          The value that should be rounded.
   * @return the rounded value.
   */
  public static int round(final float val) {
    // Adds 0.5 away from zero, then the cast truncates toward zero, so halves round away from
    // zero: 2.5f gives 3, -2.5f gives -3. Values beyond int range clamp to Integer.MAX_VALUE or
    // MIN_VALUE.
    return val >= 0 ? (int) (val + 0.5f) : (int) (val - 0.5f);
  }


  /**
   * Rounds the given value.
   * 
   * @param val
   *          The value that should be rounded.
   * @return the rounded value.
   */
  public static int round(final double val) {
    // Same rule as the float overload: -1.5 gives -2.
    return val >= 0 ? (int) (val + 0.5) : (int) (val - 0.5);
  }


  /**
   * Calculates the arctangent of the given value in the range of (-PI/2, PI/2).
   * 
   * @param val
   *          The value would should be calculated the arctangent of.
   * @return the arctangent of the given value.
   */
  public static double atan(double val) {
    boolean inv = false;
    boolean neg = false;

    int nx12 = 0;
    double x2, t;

    // atan is odd, so the sign is removed here and restored at the end.
    if (val < 0) {
      neg = true;
      val = -val;
    }

    // Uses atan(val) = PI/2 - atan(1/val), undone after the approximation.
    if (val > 1) {
      inv = true;
      val = 1 / val;
    }

    // Each pass applies the tangent subtraction formula with tan(PI/6) = 1/sqrt(3), lowering the
    // angle by PI/6; nx12 counts the passes so they are added back below.
    while (val > Math.PI / 12) {
      t = val + Math.sqrt(3);
      nx12++;
      t = 1 / t;

      /* t = (val-tan(12-th ang))/(1+val*tan(12-th ang)) */
      val = ((val * Math.sqrt(3)) - 1) * t;
    }

    x2 = val * val;
    // This rational approximation is applied only to the reduced argument.
    val *= 0.55913709 / (x2 + 1.4087812) + 0.60310579 - 0.05160454 * x2;

    while (nx12 > 0) {
      val += Math.PI / 6;
      nx12--;
    }

    if (inv) {
      val = Math.PI / 2 - val;
    }
    if (neg) {
      val = -val;
    }

    return val;
  }


  /**
   * Calculates the angle of the point (val2, val1) in the range of (-PI, PI].
   * 
   * @param val1
   *          The y coordinate.
   * @param val2
   *          The x coordinate.
   * @return the angle of the given point, 0 for the origin.
   */
  public static double atan2(final double val1, final double val2) {
    double v;

    // The origin returns 0 instead of being undefined.
    if (val1 == 0.0 && val2 == 0.0) {
      return 0.0;
    }
    if (val2 > 0.0) {
      return atan(val1 / val2);
    } else if (val2 < 0.0) {
      if (val1 < 0.0) {
        v = -(Math.PI - atan(val1 / val2));
      } else {
        v = Math.PI - atan(-val1 / val2);
      }
    } else {
      // On the y-axis the result is PI/2 or -PI/2 without any division.
      if (val1 < 0.0) {
        v = -Math.PI / 2;
      } else {
        v = Math.PI / 2;
      }
    }
    return v;
  }


  /**
   * Calculates the arcsine of the given value in the range of [-PI/2, PI/2].
   * 
   * @param val
   *          The value would should be calculated the arcsine of.
   * @return the arcsine of the given value.
   */
  public static double asin(final double val) {
    final double a0 = 0.16666666666666666, /*
                                                   * 0x3FC55555 , 0x55555555
                                                   */
    a1 = -3.25565818622400915405e-01, /*
                                       * 0xBFD4D612 , 0x03EB6F7D
                                       */
    a2 = 2.01212532134862925881e-01, /*
                                      * 0x3FC9C155 , 0x0E884455
                                      */
    a3 = -4.00555345006794114027e-02, /*
                                       * 0xBFA48228 , 0xB5688F3B
                                       */
    a4 = 7.91534994289814532176e-04, /*
                                      * 0x3F49EFE0 , 0x7501B288
                                      */
    a5 = 3.47933107596021167570e-05, /*
                                      * 0x3F023DE1 , 0x0DFDF709
                                      */
    p1 = -2.40339491173441421878e+00, /*
                                       * 0xC0033A27 , 0x1C8A2D4B
                                       */
    p2 = 2.02094576023350569471e+00, /*
                                      * 0x40002AE5 , 0x9C598AC8
                                      */
    p3 = -6.88283971605453293030e-01, /*
                                       * 0xBFE6066C , 0x1B8D0159
                                       */
    p4 = 7.70381505559019352791e-02; /*
                                      * 0x3FB3B8C5 , 0xB12E9282
                                      */

  final double piL = 1.2246467991473531772E-16;
  boolean neg;
  double x, t, w, p, q, c, s;

  if (val < 0.0) {
    neg = true;
  } else {
    neg = false;
  }
  if (neg) {
    x = -val;
  } else {
    x = val;
  }
  if (x > 1.0) {
    return Double.NaN; /* arcsin(|x|>1) is NaN */
  }
  if (x == 1.0) {
    if (neg) {
      return -Math.PI / 2; /* arcsin(-1) = -PI/2 */
    } else {
      return Math.PI / 2; /* arcsin(+1) = +PI/2 */
    }
  }
  // Here asin(x) = x + x*p/q, with p/q a rational approximation in x*x.
  if (x < 0.5) { /* |x|<0.5 */
    if (x < 0) {
      return neg ? -x : x;
    }
    w = x * x;
    t = w;
    p = t * (a0 + t * (a1 + t * (a2 + t * (a3 + t * (a4 + t * a5)))));
    q = 1.0 + t * (p1 + t * (p2 + t * (p3 + t * p4)));
    if (neg) {
      return -x - (p / q) * x; /* apply identity */
    } else {
      return x + (p / q) * x; /* apply identity */
    }
  } else { /* |x|>=0.5 */
    // Uses asin(x) = PI/2 - 2*asin(sqrt((1-x)/2)); w = (1-x)/2 is at most 0.25, so the same
    // approximation applies.
    w = (1.0 - x) * 0.5;
    t = w;
    p = w * (a0 + t * (a1 + t * (a2 + t * (a3 + t * (a4 + t * a5)))));
    q = 1.0 + t * (p1 + t * (p2 + t * (p3 + t * (p4))));
    s = Math.sqrt(w);
    if (x >= 0.975) {
      p = s * (p / q) + s;
      t = Math.PI / 2 - (2.0 * p - piL / 2);
    } else {
      // The float cast drops low bits of s; since t = s*s, c = (t - w*w)/(s + w) equals s - w,
      // recovering what w lost.
      w = (float) s;
      c = (t - w * w) / (s + w);
      p = 2.0 * s * (p / q) - (piL / 2 - 2.0 * c);
      q = Math.PI / 4 - 2.0 * w;
      t = Math.PI / 4 - (p - q);
    }
    if (neg) {
      t = -t;
    }
    return t;
  }

  }
  
  /**
   * Sums up the value of a given integer array.
   * 
   * @param values
   *          The integer array.
   * @return the sum of all values in the integer array.
   */
  public static int sum(final int[] values) {
    // int addition wraps silently on overflow; an empty array gives 0.
    int sum = 0;
    for (int i = 0; i < values.length; i++) {
      sum += values[i];
    }
    return sum;
  }
  
  
  /**
   * Converts an angle from degrees to radians.
   * 
   * @param degrees An angle in degrees.
   * @return The radians equivalent of the angle.
   */
  public static double toRadians(final double degrees) {
    // 180 degrees gives Math.PI.
    return degrees * PI_OVER_180;
  }
  
  /**
   * Converts an angle from radians to degrees.
   * 
   * @param radians An angle in radians.
   * @return The degrees equivalent of the radian.
   */
  public static double toDegrees(final double radians) {
    return radians / PI_OVER_180;
  }
  
  
}
