package de.zendero.core.util.media.provider;

import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BFont;

/**
 * The Class AbstractFontProvider.
 */
public abstract class AbstractFontProvider implements FontProvider {

	/**
	 * Instantiates a new abstract font provider.
	 */
	public AbstractFontProvider() {
	}

	/**
	 * Creates the font.
	 *
	 * @param fontName the font name
	 * @param style the style
	 * @param size the size
	 * @return the BFont
	 */
	@Override
	public BFont createFont(String fontName, BFont.Style style, BFont.Size size) {
		// The symbolic size is turned into a pixel size from the current display's screen height,
		// so the result depends on the display active at call time.
		final Display display = Display.getDisplay();
		final int ySize = display.getScreenSize().getHeight();
		return createFont(fontName, style, size.getFontSize(ySize));
	}


	/**
	 * Creates the font.
	 *
	 * @param fontName the font name
	 * @param style the style
	 * @param fontSize the font size
	 * @return the BFont
	 */
	public abstract BFont createFont(String fontName, BFont.Style style, int fontSize);
	

	/**
	 * Gets the default font.
	 *
	 * @return the default font
	 */
	@Override
	public BFont getDefaultFont() {
		// The default font goes through the same screen-height scaling as any other symbolic size.
		return createFont("Arial", BFont.Style.PLAIN, BFont.Size.SMALL);
	}

}
