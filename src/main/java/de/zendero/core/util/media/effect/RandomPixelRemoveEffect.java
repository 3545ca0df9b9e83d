/*
 * Blacks out a copy of the source image in random order, a thousand pixels per call, and returns
 * the same buffer each time. A pick that is already black moves forward to the next pixel that is
 * not black, wrapping to 0. A second wrap means the whole buffer is black, which sets finished.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;

import java.util.Random;

public class RandomPixelRemoveEffect extends AbstractImageEffect {

	private boolean finished = false;
	private Random	random;

	private final int width;
	private final int height;
	private final BImage buffer;
	
	public RandomPixelRemoveEffect(BImage img) {
		super(img);
		this.random	= new Random();
		this.width  = image.getWidth();
		this.height = image.getHeight();
		this.buffer = BMediaFactory.getInstance().createImage(image);
	}
	
	@Override
	public BImage processNextImage() {
		BGraphics graphics	= buffer.getGraphics();
		graphics.setColor(BColor.BLACK);
		
		for (int i = 0; i < 1000; i++) {
			// The index runs from 0 to width*height-1 and maps to column index % width and row
			// index / width.
			int index = (int) (random.nextDouble() * width * height);
			boolean tmp = false;
			while (buffer.getPixel(index % width, index / width).equals(BColor.BLACK)) {
				index++;
				if (index >= (width * height)) {
					index = 0;
					if (tmp) {
						finished = true;
						return buffer;
					}
					tmp	= true;
				}
			}
			graphics.setPixel(index % width, index / width);
		}
		return buffer;
	}

	@Override
	public boolean finished() {
		return this.finished;
	}

}
