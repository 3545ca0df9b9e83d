/*
 * Loads an image by path and scales it to fit a box of 18% of screen width by 13.5% of screen
 * height, keeping its aspect ratio. getIconInCorrectResolution takes the native path, scaling the
 * Android Bitmap directly; the ScaleFilter path computes the same size through the media factory.
 * Both depend on the display's current screen size, read on every call.
 */
package de.zendero.blueid.demo;

import android.graphics.Bitmap;

import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ScaleFilter;
import de.zendero.provider.media.image.android.AndroidBImage;

public class IconUtil {

   private final static Logger log = Logger.getLogger(IconUtil.class);

   private static final Display display = Display.getDisplay();
   private static final BMediaFactory mediaFactory = BMediaFactory.getInstance();

   //Android:
   private static final double HORIZONTAL_FACTOR = 0.18;
   private static final double VERTICAL_FACTOR = 0.135;

   public static BImage getIconInCorrectResolution(String path) {
      log.debug("scaling icon " + path);
      return getIconInCorrectResolutionNatively(path);
   }

   public static BImage getIconInCorrectResolutionNatively(String path) {
      BImage icon = mediaFactory.createImage(path);

      int[] size = getCorrectSize(icon.getWidth(), icon.getHeight());

      // The cast holds only when the factory yields an Android Bitmap; createScaledBitmap with
      // filter true smooths the result.
      Bitmap srcBitmap = (Bitmap) icon.toNativeImage();
      Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, size[0], size[1], true);

      return new AndroidBImage(destBitmap);
   }

   public static BImage getIconInCorrectResolutionWithBWT(String path) {
      BImage icon = mediaFactory.createImage(path);

      int[] size = getCorrectSize(icon.getWidth(), icon.getHeight());

      return mediaFactory.createImage(icon, new ScaleFilter(size[0], size[1]));
   }

   /**
    * Divides both sides by the larger of the two overshoot ratios. Screen 1000x2000 gives a box of
    * 180x270; a 360x270 image has ratios 2 and 1, so 2 wins and the result is 180x135. Ratios
    * below 1 enlarge: 90x90 gives 0.5 and 0.333, so 180x180. The int casts truncate. A 0x0 image
    * yields 0/0 = NaN, which casts to 0, so 0x0 comes back.
    */
   private static int[] getCorrectSize(int width, int height) {
      log.debug("image size = " + width + "x" + height);
      double maxImgWidth = display.getScreenSize().getWidth() * HORIZONTAL_FACTOR;
      double maxImgHeight = display.getScreenSize().getHeight() * VERTICAL_FACTOR;
      log.debug("maxSize = " + maxImgWidth + "x" + maxImgHeight);

      double xRatio = width / maxImgWidth;
      double yRatio = height / maxImgHeight;
      log.debug("ratioSize = " + xRatio + "x" + yRatio);

      double ratio = Math.max(xRatio, yRatio);
      log.debug("ratio = " + ratio);

      int newWidth = (int) (width / ratio);
      int newHeight = (int) (height / ratio);
      log.debug("newSize = " + newWidth + "x" + newHeight);

      return new int[]{newWidth, newHeight};
   }
}
