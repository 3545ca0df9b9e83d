/*
 * A text label that fills its background when one is set and then paints its text with the
 * inherited font and foreground colour. Configuration adds background and padding settings.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;

/**
 * Text label.
 *
 */
public class BLabel extends BTextComponent
{
	public BLabel()
	{
		this("");
	}
	public BLabel(String text)
	{
		// The default alignment is 0, and scrolling is off.
		this(text, 0);
	}
	
	public BLabel(String text, int alignment) {
		this(text, alignment, false);
	}
	
	public BLabel(String text, int alignment, boolean scrolling)
	{
		super(text, alignment);
		setScrolling(scrolling);
	}

	/**
	 * Paint method
	 */
	public void paint(BGraphics g) {
		if(background != BColor.NONE) {
			g.setColor(background);
			g.fill();
		}		
		// Font and colour are set before paintText so the text uses this label's style.
		g.setFont(font);
		g.setColor(foreground);
		paintText(g);
	}
	

	public void configure(Configuration conf) throws ConfigurationException
	{
		super.configure(conf);
		// Falls back to BColor.NONE, not to the current value, so configuring without the entry
		// clears any earlier background.
		background = StyleReader.loadColorFromConfig(conf, "background", BColor.NONE);
		
		// Padding keeps its current value when the entry is absent.
		padding = conf.getInt("padding", padding);
		

	}

}
