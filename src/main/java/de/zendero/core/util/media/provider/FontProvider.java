package de.zendero.core.util.media.provider;

import de.zendero.core.util.media.BFont;

/**
 * The Interface FontProvider.
 */
public interface FontProvider {

	/**
	 * Creates the font.
	 *
	 * @param fontName the font name
	 * @param style the style
	 * @param size the size
	 * @return the bFont
	 */
	BFont createFont(String fontName, BFont.Style style, BFont.Size size);

	/** The Constant PROVIDER_PROPERTY. */
	String PROVIDER_PROPERTY = "de.zendero.core.util.media.provider.FontProvider";
	
	/**
	 * Gets the default font.
	 *
	 * @return the default font
	 */
	BFont getDefaultFont();

}
