/*
 * A button drawn from an image, with an optional second image for the pressed state and an
 * optional text caption. Its size is fixed at construction to the largest width and height of the
 * two images, and every paint method centres its image within that stored size. The caption is
 * centred as well and then shifted by panning. The focused state adds a frame around the normal
 * image, in a colour that configure reads from the configuration.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

public class BImageButton extends BButton implements Configurable {
	
	
	private boolean showText = false;
	/**
	 * Defaults to BColor.NONE until configure supplies a colour for the focus frame.
	 */
	private BColor focusFrameColor = BColor.NONE;
	
	private BImage img, pressed;
	private BAudioClip clickSound; // /< Playing click sound
	
	/**
	 * Starts at 0x0 so the constructor can grow it to the larger image extents; the paint methods
	 * centre against this field.
	 */
	private Dimension size = new Dimension(0,0);
	private String text = null;
	/**
	 * Offset added to the caption position and to the focus frame.
	 */
	private Point panning = new Point(0,0);
	
 /**
     * C'tor
     * @param text text on button 
     * @param img image
     */
    public BImageButton(String text, BImage img) {
        this(text, img, false);
    }
    

	public BImageButton(String text, BImage img, boolean showText) {
		this(text, img, null, showText);
	}
    
    public BImageButton(String text, BImage img, BImage pressed, boolean showText) {
        super(text);
        
        this.text = text;
        this.img = img;
        this.pressed = pressed;
        this.showText = showText;
        
        // button size: maximum of images width and height 
        if(img != null){
           	// Example: a normal image of 40x20 and a pressed image of 30x32 give a 40x32 button.
           	if(img.getWidth() > size.getWidth()){
        		size = new Dimension(img.getWidth(), size.getHeight());
        	}
        	if(img.getHeight() > size.getHeight()){
        		size = new Dimension(size.getWidth(), img.getHeight());
        	}
        }
        if(pressed != null){
           	if(pressed.getWidth() > size.getWidth()){
        		size = new Dimension(pressed.getWidth(), size.getHeight());
        	}
        	if(pressed.getHeight() > size.getHeight()){
        		size = new Dimension(size.getWidth(), pressed.getHeight());
        	}
        }
        
        setSize(size);
    }


	protected boolean paintPressed()
	{
		// The pressed state has its own look only when a pressed image was supplied.
		return (pressed != null);
	}
	
    public Point getPanning() {
		return panning;
	}


	public void setPanning(Point panning) {
		this.panning = panning;
	}


	protected void paintDisabled(BGraphics g) {}


	protected void paintPressed(BGraphics g) {
		if(pressed != null)
			// just draw pressed image, image is centered by size
			g.drawImage(pressed, (size.getWidth()-pressed.getWidth())/2, (size.getHeight()-pressed.getHeight())/2);
		else // or the normal image as fallback
			g.drawImage(img, (size.getWidth()-img.getWidth())/2, (size.getHeight()-img.getHeight())/2);
		
		if((text != null) && showText)
		{ 
			// Centres the string bounds in the button using integer division, then adds panning,
			// e.g. button width 40, text width 21, panning x 3: 3 + 19/2 = 12.
			int x = panning.getX() + (size.getWidth() - font.getStringBounds(text).getWidth())/2;
			int y = panning.getY() + (size.getHeight()- font.getStringBounds(text).getHeight())/2;
			
			g.setFont(font);
			g.setColor(getForeground());
			g.drawString(text, x, y);
		}
	}


	protected void paintNormal(BGraphics g) {

		// just draw image, image is centered by size
		g.drawImage(img, (size.getWidth()-img.getWidth())/2, (size.getHeight()-img.getHeight())/2);

		if((text != null) && showText)
		{
			int x = panning.getX() + (size.getWidth() - font.getStringBounds(text).getWidth())/2;
			int y = panning.getY() + (size.getHeight()- font.getStringBounds(text).getHeight())/2;
			
			g.setFont(font);
			g.setColor(getForeground());
			g.drawString(text, x, y);
		}
	}


	protected void paintFocused(BGraphics g) {
		// just draw image, image is centered by size
		g.drawImage(img, (size.getWidth()-img.getWidth())/2, (size.getHeight()-img.getHeight())/2);

		g.setColor(focusFrameColor);
		// The frame has the image's own size at its centred position, shifted by panning, so the
		// centred image would sit at the panning offset.
		g.draw(new Rectangle(panning.getX() + (size.getWidth() - img.getWidth())/2 ,panning.getY() + (size.getHeight()- img.getHeight())/2 ,img.getWidth(),img.getHeight()));
		
		if((text != null) && showText)
		{
			int x = panning.getX() + (size.getWidth() - font.getStringBounds(text).getWidth())/2;
			int y = panning.getY() + (size.getHeight()- font.getStringBounds(text).getHeight())/2;
			
			g.setFont(font);
			g.setColor(getForeground());
			g.drawString(text, x, y);
		}
	}
	
	public BAudioClip getClickSound() {
		return clickSound;
	}


	public void setClickSound(BAudioClip ac) {
		clickSound = ac;
	}


	public void configure(Configuration conf) throws ConfigurationException
	{
		// Reads the "focusFrame" entry and passes the current colour as the default.
		focusFrameColor = StyleReader.loadColorFromConfig(conf, "focusFrame", focusFrameColor);
	}


}
