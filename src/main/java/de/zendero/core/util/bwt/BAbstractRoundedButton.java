/*
 * Base for buttons drawn as a rounded rectangle in one of four states, each with its own edge,
 * background and foreground color. The state's shape is rendered once into an image and shared
 * through a static cache keyed by getName, so buttons with the same size and style reuse it;
 * subclasses draw their contents through paintContents. In fully cached mode each button keeps a
 * private copy with its contents drawn in, and contentChanged and setBounds discard that copy.
 * Otherwise the contents are painted over the shared image on every paint.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ImageFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;

import java.util.Hashtable;

public abstract class BAbstractRoundedButton extends BButton implements Configurable {

    /**
     * State indexes into ellipses and the three color arrays; each state's paint method passes its
     * constant to paint(g, type).
     */
    protected static final int NORMAL = 0, FOCUSED = 1, PRESSED = 2, DISABLED = 3;

    /**
     * Shared by every instance and subclass; entries are only added here, keyed by getName.
     */
    private static final Hashtable cache = new Hashtable();

    protected BImage[] ellipses = new BImage[4];
    private BAudioClip clickSound;
    private BColor imageBackground = BColor.NONE;
    private boolean cacheActivated = true;
    /**
     * Defaults to true when the platform's memory strategy is 1; configure may override it.
     */
    private boolean fullyCached = SystemUtils.getPlatform().getMemoryStrategy() == 1;
    protected int radius = 5;
    protected int margin = 1;
    protected int border = 1;
    protected BColor[] edgeColors = {BColor.WHITE, new BColor(0, 0, 255), new BColor(0, 0, 255), new BColor(153, 153, 153)};
    /**
     * Each index follows the state constants. The NORMAL slot starts from the inherited background
     * field, which already holds the superclass's value when these initialisers run.
     */
    protected BColor[] backgroundColors = {background, new BColor(204, 0, 0, 255), new BColor(204, 0, 0, 178), new BColor(204, 204, 204, 204)};
    protected BColor[] foregroundColors = {foreground, BColor.WHITE, new BColor(0, 0, 255), new BColor(153, 153, 153)};
    private int orientation = 0;
    private ImageFilter afterRenderFilter = null;

    public BAbstractRoundedButton() {
        super("", null);
    }
    
    public BAbstractRoundedButton(Object element) {
        super("", element);
    }

    public BAbstractRoundedButton(String title, Object element) {
        super(title, element);
    }

    protected void contentChanged() {
        // Only the private copies carry drawn contents, so only they are dropped; shared cache
        // entries hold just the shape and stay valid.
        if (fullyCached) {
            for (int i=0; i<ellipses.length; i++) {
                ellipses[i] = null;
            }
        }
        repaint();
    }

    public void setAfterRenderFilter(ImageFilter filter) {
        this.afterRenderFilter = filter;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setBackground(BColor c) {
        super.setBackground(c);
        backgroundColors[NORMAL] = c;
    }

    public void setForeground(BColor c) {
        super.setForeground(c);
        foregroundColors[NORMAL] = c;
    }

    /**
     * Sets the background of the temporary image the button is rendered into.
     *
     * @param imageBackground a BColor, default is BColor.NONE.
     */
    public void setImageBackground(BColor imageBackground) {
        this.imageBackground = imageBackground;
    }
    
    public boolean setBounds(Rectangle r, boolean repaint) {
    	boolean res = false;
        // Unchanged bounds return false without repainting. A new size invalidates every state
        // image, because the images are sized to the bounds and the size is part of the cache key.
        if (bounds != null && bounds.equals(r)) {
            return false;
        } else {
        	for (int i=0; i<ellipses.length; i++) {
            	ellipses[i] = null;
            }
        	res = super.setBounds(r, repaint);
        }
        return res;
    }

    public BAudioClip getClickSound() {
        return clickSound;
    }

    public void setClickSound(BAudioClip ac) {
        clickSound = ac;
    }

    protected void paintDisabled(BGraphics g) {
        paint(g, DISABLED);
    }

    protected void paintPressed(BGraphics g) {
        paint(g, PRESSED);
    }

    protected void paintNormal(BGraphics g) {
        paint(g, NORMAL);
    }

    protected void paintFocused(BGraphics g) {
        paint(g, FOCUSED);
    }

    protected void paint(BGraphics g, int type) {
        if (cacheActivated) {
            if (ellipses[type] == null) {
                String name = getName(edgeColors[type], backgroundColors[type], orientation);
                ellipses[type] = (BImage)cache.get(name);
                if (ellipses[type] == null) {
                    // The image matches the current size and uses imageBackground as its
                    // background, which shows around the rounded corners.
                    ellipses[type] = BMediaFactory.getInstance().createImage(getSize().getWidth(), getSize().getHeight(), imageBackground);
                    BGraphics gfx = ellipses[type].getGraphics();
                    paintRectangle(gfx, edgeColors[type], backgroundColors[type]);
                    if (afterRenderFilter != null) {
                        // The filtered image replaces the rendered one in this slot before it is
                        // cached.
                        ellipses[type] = ellipses[type].getFilteredInstance(afterRenderFilter);
                    }
                    if (fullyCached) {
                    	// A copy goes into the cache because contents are about to be drawn into
                    	// this button's own image, and they must not leak into the shared entry.
                    	cache.put(name, BMediaFactory.getInstance().createImage(ellipses[type]));
                    } else {
                    	cache.put(name, ellipses[type]);
                    }
                } else if (fullyCached) {
                    // On a cache hit, fully cached mode also makes a copy, so this button's
                    // contents stay out of the shared image.
                    ellipses[type] = BMediaFactory.getInstance().createImage(ellipses[type]);
                }
                if (fullyCached) {
                    BGraphics gfx = ellipses[type].getGraphics();
                    paintContents(gfx, type);
                }
            }
            g.drawImage(ellipses[type], 0, 0);
            // Without full caching the shared image has no contents, so they are painted on every
            // call.
            if (!fullyCached) {
                paintContents(g, type);
            }
        } else {
            // With caching off, every paint redraws the shape and the contents directly onto g.
            paintRectangle(g, edgeColors[type], backgroundColors[type]);
            paintContents(g, type);
        }
    }

    private void paintRectangle(BGraphics g, BColor edgeColor, BColor bgColor) {
    	// Opaque background: the whole shape is filled with the edge color, then a shape inset by
    	// border is filled with the background, which leaves a ring of edge color. For a 100x30
    	// button with margin 1 and border 1, the outer shape is at 1,1 sized 98x28 and the inner
    	// one is at 2,2 sized 96x26.
    	if (bgColor.getAlpha()==255) {
	    	RoundRectangle rr = new RoundRectangle(margin, margin, getSize().getWidth()-margin*2, getSize().getHeight()-margin*2, radius);
	        rr.setOrientation(orientation);
	        g.setColor(edgeColor);
	        g.fill(rr);
	        
	        if (!bgColor.equals(edgeColor)) {
	        	RoundRectangle rr1 = new RoundRectangle(margin+border, margin+border, getSize().getWidth()-(margin+border)*2, getSize().getHeight()-(margin+border)*2, radius);
	        	rr1.setOrientation(orientation);
	            g.setColor(bgColor);
	            g.fill(rr1);
	        }
    	} else {
    		// A translucent background would let an edge-colored fill show through, so the
    		// background is filled once and the edge is drawn as separate outlines, one per border
    		// pixel.
    		int tmpBorder = border;
    		if (bgColor.getAlpha()>0) {
	    		RoundRectangle rr = new RoundRectangle(margin, margin, getSize().getWidth()-margin*2, getSize().getHeight()-margin*2, radius);
	    		rr.setOrientation(orientation);
	            g.setColor(bgColor);
	            g.fill(rr);
    		}
    		if (edgeColor.getAlpha()>0) {
            	g.setColor(edgeColor);
	    		// With margin 1 and border 2, outlines are drawn at inset 2 and then at inset 1;
	    		// border 0 draws no outline.
	    		while (tmpBorder>0) {
	    			tmpBorder--;
	    			RoundRectangle rr = new RoundRectangle(margin+tmpBorder, margin+tmpBorder, getSize().getWidth()-(margin+tmpBorder)*2, getSize().getHeight()-(margin+tmpBorder)*2, radius);
	    			rr.setOrientation(orientation);
	    			g.draw(rr);
	    		}
    		}
    	}        
    }

    /**
     * Joins the text of getSize(), the background ARGB, the edge ARGB, the orientation, radius,
     * margin, border, image background ARGB and the after-render filter's identity with commas.
     * Foreground colors are left out because contents are never drawn on the shared entry.
     */
    private String getName(BColor edgeColor, BColor bgColor, int orientation) {
        StringBuffer s = new StringBuffer();
        s.append(getSize());
        s.append(',');
        s.append(bgColor.getARGB());
        s.append(',');
        s.append(edgeColor.getARGB());
        s.append(',');
        s.append(orientation);
        s.append(',');
        s.append(radius);
        s.append(',');
        s.append(margin);
        s.append(',');
        s.append(border);
        s.append(',');
        s.append(imageBackground.getARGB());
        s.append(',');
        // Distinct filter instances normally give distinct keys; no filter contributes 0, since
        // identityHashCode of null is 0.
        s.append(System.identityHashCode(afterRenderFilter));
        return s.toString();
    }
    
    protected abstract void paintContents(BGraphics g, int type);

    public void configure(Configuration conf) throws ConfigurationException {
        // Cleared first so the new style takes effect at the next paint. The shared cache needs no
        // clearing, because changed style values produce new keys.
        for (int i=0; i<ellipses.length; i++) {
            ellipses[i] = null;
        }
        cacheActivated = conf.getBoolean("cache", true);
        fullyCached = conf.getBoolean("fullyCached", fullyCached);
        imageBackground = StyleReader.loadColorFromConfig(conf, "imageBackground", imageBackground);
        // Missing NORMAL colors fall back to the inherited background and foreground; the other
        // states fall back to their current values.
        backgroundColors[NORMAL] = StyleReader.loadColorFromConfig(conf, "substance.normal", background);
        backgroundColors[FOCUSED] = StyleReader.loadColorFromConfig(conf, "substance.focused", backgroundColors[FOCUSED]);
        backgroundColors[PRESSED] = StyleReader.loadColorFromConfig(conf, "substance.pressed", backgroundColors[PRESSED]);
        backgroundColors[DISABLED] = StyleReader.loadColorFromConfig(conf, "substance.disabled", backgroundColors[DISABLED]);
        foregroundColors[NORMAL] = StyleReader.loadColorFromConfig(conf, "font.normal", foreground);
        foregroundColors[FOCUSED] = StyleReader.loadColorFromConfig(conf, "font.focused", foregroundColors[FOCUSED]);
        foregroundColors[PRESSED] = foregroundColors[FOCUSED].getDarker(); //TODO: pressedFontColor
        foregroundColors[DISABLED] = StyleReader.loadColorFromConfig(conf, "font.disabled", foregroundColors[DISABLED]);
        edgeColors[NORMAL] = StyleReader.loadColorFromConfig(conf, "edge.normal", edgeColors[NORMAL]);
        edgeColors[FOCUSED] = StyleReader.loadColorFromConfig(conf, "edge.focused", edgeColors[FOCUSED]);
        edgeColors[PRESSED] = StyleReader.loadColorFromConfig(conf, "edge.pressed", edgeColors[PRESSED]);
        edgeColors[DISABLED] = StyleReader.loadColorFromConfig(conf, "edge.disabled", edgeColors[DISABLED]);
        radius = StyleReader.loadPixelFromConfig(conf, "radius", radius);
        // When percentage.radius is present, the pixel radius is replaced by the screen height
        // times the percentage, truncated: a 320-pixel-high screen at 0.05 gives 16.
        if (conf.containsKey("percentage.radius")) {
            radius = (int)(Display.getDisplay().getScreenSize().getHeight() * StyleReader.loadPercentageFromConfig(conf, "radius", 0.0));
        }
        margin = StyleReader.loadPixelFromConfig(conf, "margin", margin);
        border = StyleReader.loadPixelFromConfig(conf, "border", border);
        orientation = RoundRectangle.getOrientation(conf.getString("orientation", ""));
        font = StyleReader.loadFontFromConfig(conf, "title");
    }

    public abstract Dimension getPreferedSize();
}
