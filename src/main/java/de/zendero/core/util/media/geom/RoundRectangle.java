package de.zendero.core.util.media.geom;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ImageFilter;
import de.zendero.core.util.media.filter.MirrorFilter;
import de.zendero.core.util.string.StringUtils;

/**
 * The Class RoundRectangle.
 */
public final class RoundRectangle implements Figure {
	// Konstanten für die Abrundungsparameter
	/** The Constant FULL_ROUNDED. */
	public static final int FULL_ROUNDED = 0;
	
	/** The Constant TOP_ROUNDED. */
	public static final int TOP_ROUNDED = 1;
	
	/** The Constant NONE_ROUNDED. */
	public static final int NONE_ROUNDED = 2;
	
	/** The Constant BOTTOM_ROUNDED. */
	public static final int BOTTOM_ROUNDED = 3;
	
	/** The Constant LEFT_ROUNDED. */
	public static final int LEFT_ROUNDED = 4;
	
	/** The Constant RIGHT_ROUNDED. */
	public static final int RIGHT_ROUNDED = 5;

	//Konstanten für die Abrundhilfen
	/** The Constant LO. */
	public static final int LO = 1;
	
	/** The Constant RO. */
	public static final int RO = 2;
	
	/** The Constant LU. */
	public static final int LU = 3;
	
	/** The Constant RU. */
	public static final int RU = 4;

	/** The Constant MIRROR_HORIZONTAL. */
	private static final ImageFilter MIRROR_HORIZONTAL = new MirrorFilter(true);
	
	/** The Constant MIRROR_VERTICAL. */
	private static final ImageFilter MIRROR_VERTICAL = new MirrorFilter(false);
	
	/** The Constant STANDARD. */
	public static final Rectangle STANDARD = new Rectangle(Point.ORIGIN, Dimension.STANDARD);

	/** The orientation. */
	// 0 = rechts, unten, links, oben abgerundet		1 = oben abgerundet		2 = keine		
	// 3 = unten abgerundet			4 = links abgerundet			5 = rechts abgerundet			
	public int orientation = FULL_ROUNDED;

	/** The location. */
	private Point location;
	
	/** The size. */
	private Dimension size;
	
	/** The radius. */
	private int radius;

	/**
	 * Instantiates a new round rectangle.
	 *
	 * @param location the location
	 * @param size the size
	 * @param radius the radius
	 */
	public RoundRectangle(Point location, Dimension size, int radius) {
		this.location = location;
		this.size = size;
		this.radius = radius;
	}

	/**
	 * Instantiates a new round rectangle.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param radius the radius
	 */
	public RoundRectangle(int x, int y, int width, int height, int radius) {
		this(new Point(x, y), new Dimension(width, height), radius);
	}

	/**
	 * Sets the orientation.
	 *
	 * @param orientation the new orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gets the orientation.
	 *
	 * @return the orientation
	 */
	public int getOrientation() {
		return this.orientation;
	}

	/**
	 * Gets the radius.
	 *
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}
	
	/**
	 * Gets the x.
	 *
	 * @return the x
	 */
	public final int getX() {
		return location.x;
	}

	/**
	 * Gets the y.
	 *
	 * @return the y
	 */
	public final int getY() {
		return location.y;
	}

	/**
	 * Gets the width.
	 *
	 * @return the width
	 */
	public final int getWidth() {
		return size.width;
	}

	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	public final int getHeight() {
		return size.height;
	}

	/**
	 * Translate.
	 *
	 * @param x the x
	 * @param y the y
	 * @return the round rectangle
	 */
	public RoundRectangle translate(int x, int y) {
		// The copy shares the size object and radius and keeps the orientation.
		final RoundRectangle r = new RoundRectangle(new Point(location.getX()+x, location.getY()+y), size, radius);
		r.orientation = orientation;
		return r;
	}

	/**
	 * Gets the draw corner.
	 *
	 * @param color the color
	 * @param cornerRadius the corner radius
	 * @return the draw corner
	 */
	private BImage getDrawCorner(BColor color, int cornerRadius) {
		// The ellipse has diameter 2*radius, but the image is only radius wide and high, so only
		// its upper-left quarter arc lands in the image; the rest stays transparent.
		final int size = cornerRadius * 2;
		final BImage img = BMediaFactory.getInstance().createImage(cornerRadius, cornerRadius, BColor.NONE);
		final BGraphics g = img.getGraphics();
		g.setColor(color);
		new Ellipse(0, 0, size, size).drawSelf(g, Point.ORIGIN);
		return img;
	}
	
	/**
	 * Draw self.
	 *
	 * @param g the g
	 * @param off the off
	 */
	@Override
	public void drawSelf(BGraphics g, Point off) {
		// A negative width or height draws nothing; zero is let through.
		if (size.width < 0 || size.height < 0)
			return;
		// The radius is clamped to half the shorter side and the field keeps the clamped value,
		// e.g. 10x6 with radius 5 leaves radius 3 for all later calls.
		if (size.width < radius*2 || size.height < radius*2)
			this.radius = Math.min(size.width/2, size.height/2);
		// With no rounding, the plain bounds rectangle is drawn, shifted by off.
		if (radius==0 || orientation == NONE_ROUNDED) {
			final Rectangle r = new Rectangle(getBounds().location, getBounds().size);
			r.drawSelf(g, off);
		} else {
			int x, y;
			int yULtoLL, yLLtoUL, yURtoLR, yLRtoUR;
			int xULtoUR, xURtoUL, xLLtoLR, xLRtoLL;
			x = location.x;
			y = location.y;
			// x2 and y2 are the last pixel inside the figure, e.g. x=0, width 10 gives x2=9.
			final int x2 = x + size.width - 1;
			final int y2 = y + size.height - 1;
			// All four corners come from one upper-left corner image; the others are mirrored
			// copies, so they match pixel for pixel.
			final BImage imgUL = getDrawCorner(g.getColor(), radius);
			final BImage imgUR = imgUL.getFilteredInstance(MIRROR_HORIZONTAL);
			// Each edge starts out spanning corner to corner; every rounded corner below moves the
			// two edge ends meeting at it inward by radius, so lines and arcs do not overlap.
			yULtoLL = yURtoLR = y;
			yLLtoUL = yLRtoUR = y2;
			xULtoUR = xLLtoLR = x;
			xURtoUL = xLRtoLL = x2;
			if(orientation == FULL_ROUNDED || orientation == TOP_ROUNDED || orientation == LEFT_ROUNDED){
				g.drawImage(imgUL, x, y);
				yULtoLL += radius;
				xULtoUR += radius;
			}
			if(orientation == FULL_ROUNDED || orientation == TOP_ROUNDED || orientation == RIGHT_ROUNDED){
				g.drawImage(imgUR, x2 - radius, y);
				yURtoLR += radius;
				xURtoUL -= radius;
			}
			if(orientation == FULL_ROUNDED || orientation == BOTTOM_ROUNDED || orientation == LEFT_ROUNDED){
				g.drawImage(imgUL.getFilteredInstance(MIRROR_VERTICAL), x, y2 - radius);
				yLLtoUL -= radius;
				xLLtoLR += radius;
			}
			if(orientation == FULL_ROUNDED || orientation == BOTTOM_ROUNDED || orientation == RIGHT_ROUNDED){
				g.drawImage(imgUR.getFilteredInstance(MIRROR_VERTICAL), x2 - radius, y2 - radius);
				yLRtoUR -= radius;
				xLRtoLL -= radius;
			}
			if (orientation == FULL_ROUNDED || orientation == TOP_ROUNDED) {
				g.drawImage(imgUL, x, y);
				g.drawImage(imgUR, x2 - radius, y);
			}
			if (orientation == FULL_ROUNDED || orientation == BOTTOM_ROUNDED) {
				g.drawImage(imgUL.getFilteredInstance(MIRROR_VERTICAL), x, y2 - radius);
				g.drawImage(imgUR.getFilteredInstance(MIRROR_VERTICAL), x2 - radius, y2 - radius);
			}
			g.drawLine(off.x + x, off.y + yULtoLL, off.x + x, off.y + yLLtoUL);
			g.drawLine(off.x + xULtoUR, off.y + y, off.x + xURtoUL, off.y + y);
			g.drawLine(off.x + x2, off.y + yURtoLR, off.x + x2, off.y + yLRtoUR);
			g.drawLine(off.x + xLLtoLR, off.y + y2, off.x + xLRtoLL, off.y + y2);
		}
	}

	/**
	 * Fill self.
	 *
	 * @param g the g
	 * @param off the off
	 */
	@Override
	public void fillSelf(BGraphics g, Point off) {
		if (size.width < 0 || size.height < 0)
			return;
		// The same clamp as in drawSelf, and it also rewrites the radius field.
		if (size.width < radius * 2 || size.height < radius * 2)
			this.radius = Math.min(size.width / 2, size.height / 2);

		// With a radius of 0, every orientation fills the plain bounds rectangle.
		if (radius == 0) {
			final Rectangle r = new Rectangle(getBounds().location, getBounds().size);
			r.fillSelf(g, off);
		} else {
			final int x = location.x;
			final int y = location.y;

			if (size.height == 0 || size.width == 0) {
				g.drawLine(x, y, x, y);
			} else {
				BImage imgUL = null;
				BImage imgUR = null;

				// NONE_ROUNDED needs no corner images; imgUL and imgUR stay null and only the
				// plain fill further down runs.
				if (orientation != NONE_ROUNDED) {
					imgUL = getDrawCorner(g.getColor(), radius);
					BGraphics drawGraphics = imgUL.getGraphics();
					drawGraphics.setColor(g.getColor());
					// Kanten ausmalen:
					for (int xs = 0; xs < imgUL.getWidth(); xs++) {
						boolean ok = true;
						int yPos = imgUL.getHeight() - 1;
						do {
							// Alpha is read before painting, so the arc pixel is painted too and
							// then ends the column.
							int alpha = imgUL.getPixel(xs, yPos).getAlpha();
							drawGraphics.paintPixel(xs, yPos);
							ok = (--yPos >= 0) && (alpha == 0);
						} while (ok);
					}
					// Mirroring comes after the fill so that the right corner is solid as well.
					imgUR = imgUL.getFilteredInstance(MIRROR_HORIZONTAL);
				}

				// Kanten zeichnen:
				if (orientation == FULL_ROUNDED || orientation == TOP_ROUNDED) {
					g.drawImage(imgUL, x, y);
					g.drawImage(imgUR, size.width + x - radius, y);
					// This strip between the two corners is width - 2*radius wide and radius high.
					g.fill(new Rectangle(radius + x, y, size.width - radius	* 2, radius));
				}
				if (orientation == FULL_ROUNDED || orientation == BOTTOM_ROUNDED) {
					g.drawImage(imgUL.getFilteredInstance(MIRROR_VERTICAL), x, size.height - radius + y);
					g.drawImage(imgUR.getFilteredInstance(MIRROR_VERTICAL), size.width + x - radius, size.height - radius + y);
					g.fill(new Rectangle(radius + x, size.height + y - radius, size.width - radius * 2, radius));
				}

				// restliche Formen zeichnen:
				if (orientation == TOP_ROUNDED) {
					g.fill(new Rectangle(x, radius + y, size.width, size.height	- radius));
				} else if (orientation == BOTTOM_ROUNDED) {
					g.fill(new Rectangle(x, y, size.width, size.height - radius));
				} else if (orientation == FULL_ROUNDED) {
					// The middle band skips both corner rows, e.g. height 20 with radius 4 fills
					// rows y+4 to y+15.
					g.fill(new Rectangle(x, radius + y, size.width, size.height	- radius * 2));
				} else if (orientation == NONE_ROUNDED) {
					g.fill(new Rectangle(x, y, size.width, size.height));
				} else if (orientation == LEFT_ROUNDED) { // LEFT
					g.drawImage(imgUL, x, y);
					g.drawImage(imgUL.getFilteredInstance(MIRROR_VERTICAL), x, size.height - radius + y);
					// The strip between the left corners is radius wide; the rest of the width is
					// filled at full height.
					g.fill(new Rectangle(x, radius + y, radius,	size.height - radius * 2));
					g.fill(new Rectangle(radius + x, y, size.width - radius, size.height));
				} else if (orientation == RIGHT_ROUNDED) { // RIGHT
					g.drawImage(imgUR, size.width + x - radius, y);
					g.drawImage(imgUR.getFilteredInstance(MIRROR_VERTICAL), size.width + x - radius, size.height - radius + y);
					g.fill(new Rectangle(size.width + x - radius, radius + y, radius, size.height - radius * 2));
					g.fill(new Rectangle(x, y, size.width - radius, size.height));
				}
			}
		}
	}

	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public final Point getLocation() {
		return location;
	}

	/**
	 * Gets the size.
	 *
	 * @return the size
	 */
	public final Dimension getSize() {
		return size;
	}

	/**
	 * Checks if is contains.
	 *
	 * @param p the p
	 * @return true, if is contains
	 */
	@Override
	public boolean contains(Point p) {
		return false;
	}

	/**
	 * Checks if is intersects.
	 *
	 * @param r the r
	 * @return true, if is intersects
	 */
	@Override
	public boolean intersects(Rectangle r) {
		return false;
	}

	/**
	 * Gets the bounds.
	 *
	 * @return the bounds
	 */
	@Override
	public Rectangle getBounds() {
		return new Rectangle(location, size);
	}
	
	/**
	 * Equals.
	 *
	 * @param obj the obj
	 * @return true, if successful
	 */
	@Override
	public boolean equals(Object obj) {
		// Only location and size are compared; radius and orientation are ignored. Other types
		// fall back to Object identity.
		if (obj instanceof RoundRectangle) {
			RoundRectangle r = (RoundRectangle) obj;
			return (location.x == r.location.x && location.y == r.location.y &&
					size.width == r.size.width && size.height == r.size.height);
		}
		return super.equals(obj);
	}
	
	/**
	 * Hash code.
	 *
	 * @return the int
	 */
	@Override
	public int hashCode() {
		int hash = 7;
	    hash = 79 * hash + (location != null ? location.hashCode() : 0);
	    hash = 79 * hash + (size != null ? size.hashCode() : 0);
	    return hash;
	}

	/**
	 * Gets the orientation.
	 *
	 * @param name the name
	 * @return the orientation
	 */
	public static int getOrientation(String name) {
		int borderRadius = RoundRectangle.FULL_ROUNDED;
		// An empty name and any unknown name both give FULL_ROUNDED; matching is exact and
		// case-sensitive.
		if (StringUtils.isEmpty(name) || name.equals("FULL")) {
			borderRadius = RoundRectangle.FULL_ROUNDED;
		} else if (name.equals("TOP")) {
			borderRadius = RoundRectangle.TOP_ROUNDED;
		} else if (name.equals("NONE")) {
			borderRadius = RoundRectangle.NONE_ROUNDED;
		} else if (name.equals("BOTTOM")) {
			borderRadius = RoundRectangle.BOTTOM_ROUNDED;
		} else if (name.equals("LEFT")) {
			borderRadius = RoundRectangle.LEFT_ROUNDED;
		} else if (name.equals("RIGHT")) {
			borderRadius = RoundRectangle.RIGHT_ROUNDED;
		}
		return borderRadius;

	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return new StringBuffer().append(this.getClass().getName())
				.append("[x=").append(location.x)
				.append(", y=").append(location.y)
				.append(", width=").append(size.width)
				.append(", height=").append(size.height)
				.append(", radius=").append(radius).append("]").toString();
	}

}
