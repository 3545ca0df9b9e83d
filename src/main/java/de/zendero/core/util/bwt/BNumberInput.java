/*
 * Draws a three-by-four keypad for entering a number by pointer or keys and reports each change to
 * one action listener as a "INPUT", "DEL" or "OK" event carrying the current text. setBounds
 * splits the component into twelve equal key rectangles and computes the label offsets from the
 * current font. Mouse and key events first mark a key in selected and then act on it. paint draws
 * every key from two cached rounded-key images, normal and highlighted, with its label. The digits
 * entered so far live in number, capped at maxDigits by each input path.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.geom.RoundRectangle;

import java.util.Hashtable;

/**
 * Diese Klasse stellt ein Tastenfeld zur Nummerneingabe dar.
 * 
 */
public class BNumberInput extends BComponent implements Configurable {

	/**
	 * Shared by all keypads: maps a text built from size, colors and radius to a rendered key
	 * image, so keypads with equal values reuse one image.
	 */
	private final static Hashtable cache = new Hashtable();

	private BActionListener actionListener;

	/**
	 * Height of one key cell, the component height divided by fieldHeight; set only in setBounds.
	 */
	private int buttonH;

	private int buttonW;

	/**
	 * This and the other spacing fields are pixel offsets that center a label in its cell;
	 * setBounds computes them from the font current at that call.
	 */
	private int charLeftSpaceing;

	private int charTopSpaceing;

	private int deleteStringLeftSpaceing;

	private BImage ellipseNormal;

	private BImage ellipsePressed;

	private int fieldMargin;

	private int okStringLeftSpaceing;

	private final int fieldWidth = 3;

	private final int fieldHeight = 4;

	/**
	 * Key rectangles in row-major order: indexes 0 to 8 are the keys "1" to "9", 9 is delete, 10
	 * is "0" and 11 is OK.
	 */
	private Rectangle[] digits = new Rectangle[fieldWidth * fieldHeight];

	/**
	 * Index into digits of the highlighted key, or -1 for none; set by the event handlers and read
	 * by paint.
	 */
	private int selected = -1;

	/**
	 * Entered digits; the append paths check maxDigits first, so the length stays at or below it.
	 */
	private StringBuffer number = new StringBuffer();

	private String deleteString = "<";

	private String okString = ">>";

	private int maxDigits = 9;

	private int radius = 5;

	public BColor edgeColor = BColor.WHITE;

	public BColor edgeColorActive = new BColor(127, 0, 255, 255);

	private BColor backgroundActive = new BColor(153, 255, 255, 255);

	private BColor foregroundActive = new BColor(102, 102, 102);

	/**
	 * Erzeugt ein fokussierbares Tastenfeld.
	 */
	public BNumberInput() {
		super();
		focusable = true;
	}

	/**
	 * Erzeugt ein fokussierbares Tastenfeld mit Anzeige von deleteString und
	 * okString.
	 */
	public BNumberInput(String del, String ok) {
		super();
		focusable = true;
		deleteString = del;
		okString = ok;
	}

	/**
	 * Es werden die Grenzen der Komponente definiert.
	 * 
	 * @param bounds
	 */
	public boolean setBounds(Rectangle bounds) {
		// Equal bounds return false before any layout work, so a font change alone is not picked
		// up by calling setBounds again with the same bounds.
		if (this.bounds != null && this.bounds.equals(bounds)) {
			return false;
		}
		// Integer division leaves a remainder unused, e.g. width 101 gives buttonW 33 and 2 spare
		// pixels.
		buttonW = bounds.getWidth() / fieldWidth;
		buttonH = bounds.getHeight() / fieldHeight;

		// Half the spare width centers the grid horizontally; for width 101 that is (101 - 99) / 2
		// = 1.
		fieldMargin = (bounds.getWidth() - buttonW * fieldWidth) / 2;
		// Label offsets are measured from "0", so every digit label gets the same position.
		charTopSpaceing = (buttonH - font.getStringBounds("0").getHeight()) / 2;
		charLeftSpaceing = (buttonW - font.getStringBounds("0").getWidth()) / 2;
		deleteStringLeftSpaceing = (buttonW - font.getStringBounds(deleteString).getWidth()) / 2;
		okStringLeftSpaceing = (buttonW - font.getStringBounds(okString).getWidth()) / 2;

		for (int y = 0; y < fieldHeight; y++) {
			int py = y * buttonH;

			for (int x = 0; x < fieldWidth; x++) {
				int px = fieldMargin + buttonW * x;

				digits[y * fieldWidth + x] = new Rectangle(px, py, buttonW, buttonH);
			}
		}
		// The cached key images depend on the cell size, so they are dropped here and fetched
		// again or rebuilt on the next paint.
		ellipseNormal = null;
		ellipsePressed = null;
		return super.setBounds(bounds);
	}

	/**
	 * Clears the key highlight and repaints the key that was highlighted, if any.
	 */
	private void clearHighlight() {
		int i = selected;
		selected = -1;
		if (i != -1) {
			repaint(digits[i]);
		}
	}

	private void createNormalImage() {
		StringBuffer builder = new StringBuffer();
		// The button size follows from the component size, so the size text plus the background
		// and edge ARGB and the radius identify the image.
		builder.append(getSize());
		builder.append(background.getARGB());
		builder.append(',');
		builder.append(edgeColor.getARGB());
		builder.append(',');
		builder.append(radius);
		String name = builder.toString();
		ellipseNormal = (BImage) cache.get(name);
		if (ellipseNormal == null) {
			// The image is one cell in size: an edge outline inset 2 pixels left and right and 1
			// pixel top and bottom, filled one pixel further in with the background.
			ellipseNormal = BMediaFactory.getInstance().createImage(buttonW, buttonH, BColor.NONE);
			BGraphics g = ellipseNormal.getGraphics();
			RoundRectangle outline = new RoundRectangle(2, 1, buttonW - 4, buttonH - 2, radius);
			g.setColor(edgeColor);
			g.draw(outline);
			RoundRectangle inner = new RoundRectangle(3, 2, buttonW - 6, buttonH - 4, radius);
			g.setColor(background);
			g.fill(inner);
			cache.put(name, ellipseNormal);
		}
	}

	/**
	 * Builds the highlighted key image with the active colors; the key text includes those colors,
	 * so it gets its own cache entry unless they equal the normal colors.
	 */
	private void createPressedImage() {
		StringBuffer builder = new StringBuffer();
		builder.append(getSize());
		builder.append(backgroundActive.getARGB());
		builder.append(',');
		builder.append(edgeColorActive.getARGB());
		builder.append(',');
		builder.append(radius);
		String name = builder.toString();
		ellipsePressed = (BImage) cache.get(name);
		if (ellipsePressed == null) {
			ellipsePressed = BMediaFactory.getInstance().createImage(buttonW, buttonH, BColor.NONE);
			BGraphics g = ellipsePressed.getGraphics();
			RoundRectangle outline = new RoundRectangle(2, 1, buttonW - 4, buttonH - 2, radius);
			g.setColor(edgeColorActive);
			g.draw(outline);
			RoundRectangle inner = new RoundRectangle(3, 2, buttonW - 6, buttonH - 4, radius);
			g.setColor(backgroundActive);
			g.fill(inner);
			cache.put(name, ellipsePressed);
		}
	}

	/**
	 * Setzt die maximale Anzahl an Ziffern
	 * 
	 * @param maxDigits maximale Anzahl an Ziffern
	 */
	public void setMaxDigits(int maxDigits) {
		this.maxDigits = maxDigits;
	}

	/**
	 * Legt den ActionListener für das Tastenfeld fest.
	 * 
	 * @param actionListener
	 */
	public void setActionListener(BActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Löscht den aktuell eingelesenen Code.
	 */
	public void clear() {
		// Replaces the buffer with an empty one sized to maxDigits; it sends no listener event and
		// requests no repaint.
		number = new StringBuffer(maxDigits);
	}

	// / Mouse /////////////////////////////////////////////////////////////////
	boolean processMouseEvent(BMouseEvent e) {
		// Hidden or disabled keypads return false without changing the selection or the number.
		if (!visible || disabled) {
			return false;
		}
		// The key rectangles tile the grid without overlap, so at most one key contains the
		// pointer.
		for (int i = 0; i < digits.length; i++) {
			Rectangle digit = digits[i];
			if (digit.contains(new Point(e.getX(), e.getY()))) {
				switch (e.getType()) {
					case BMouseEvent.TYPE_PRESSED:
						// A press only highlights the key; the number changes on release.
						selected = i;
						repaint(digit);
						break;
					case BMouseEvent.TYPE_RELEASED:
						// The key marked by a press is acted on even if the pointer has
						// since moved. Without a mark, the key under the pointer is used.
						if (selected == -1) {
							selected = i;
						}
						// The index decides the action: 9 removes the last digit, 10 appends "0",
						// 11 reports OK, and 0 to 8 append the digit index + 1.
						switch (selected) {
							case 9:
								if (number.length() > 0) {
									number.delete(number.length() - 1, number.length());
									if (actionListener != null)
										actionListener.actionPerformed(new BActionEvent("DEL", number.toString()));
								}
								break;
							case 10:
								if (number.length() < maxDigits) {
									// Appending the int 0 adds the character "0".
									number.append(0);
									if (actionListener != null)
										actionListener.actionPerformed(new BActionEvent("INPUT", number.toString()));
								}
								break;
							case 11:
								if (actionListener != null)
									actionListener.actionPerformed(new BActionEvent("OK", number.toString()));
								break;

							default:
								if (number.length() < maxDigits) {
									// Index 4, the middle key of the second row, appends 5.
									number.append(selected + 1);
									if (actionListener != null)
										actionListener.actionPerformed(new BActionEvent("INPUT", number.toString()));
								}
								break;
						}
						// Both the marked key and the key under the pointer are repainted, so each
						// loses its highlight when the pointer moved between press and release.
						int prev = selected;
						selected = -1;
						repaint(digits[prev]);
						repaint(digit);
						break;
				}
			}
		}
		// True is returned even when no key lay under the pointer.
		return true;
	}

	/**
	 * Prüft ob ein Tastencode eine Ziffer ist.
	 * 
	 * @param key
	 * @return boolean
	 */
	private boolean isDigit(int key) {
		// 48 to 57 are the ASCII codes of the characters '0' to '9'.
		return (key >= 48 && key <= 57);
	}

	// / Key //////////////////////////////////////////////////////////////////
	public boolean processKeyEvent(BKeyEvent e) {
		if (!visible || disabled) {
			return false;
		}
		boolean result = true;
		int key = e.getKeyCode();
		// A press only highlights a key; the number changes in the other branch. While a
		// key is highlighted, further presses are ignored and not passed on.
		if (e.getType() == BKeyEvent.TYPE_PRESSED) {
			if (selected == -1) {
				if (isDigit(key)) {
					// Maps a digit key to its cell: '5' (53) gives 5, minus one is 4, the cell
					// labeled 5; '0' gives 0, which becomes 10, the cell labeled "0".
					selected = key - 48;
					if (selected == 0) {
						selected = 10;
					} else {
						selected--;
					}
					repaint(digits[selected]);
				} else if (e.getActionCode() == BKeyEvent.ACTION_DELETE || key == BKeyEvent.KEY_BACKSPACE
						|| key == BKeyEvent.KEY_ASTERISK || e.getActionCode() == BKeyEvent.ACTION_BACKSPACE) {
					// Backspace, '*' and the listed action codes highlight delete.
					selected = 9;
					repaint(digits[selected]);
				} else if (key == BKeyEvent.KEY_LINEFEED || key == BKeyEvent.KEY_HASH
						|| e.getActionCode() == BKeyEvent.ACTION_OK) {
					// Enter, '#' and the OK action highlight OK.
					selected = 11;
					repaint(digits[selected]);
				} else {
					super.processKeyEvent(e);
				}
			}
		} else {
			// On release a digit key appends its own character, whichever key was highlighted by
			// the press.
			if (isDigit(key)) {
				if (number.length() < maxDigits) {
					number.append((char) key);
					if (actionListener != null)
						actionListener.actionPerformed(new BActionEvent("INPUT", number.toString().trim()));
				}
				clearHighlight();
			} else if (e.getActionCode() == BKeyEvent.ACTION_BACKSPACE || e.getActionCode() == BKeyEvent.ACTION_DELETE
					|| key == BKeyEvent.KEY_ASTERISK || key == BKeyEvent.KEY_BACKSPACE) {
				if (number.length() > 0) {
					// Shortening by one drops the last digit; an empty number sends no "DEL"
					// event.
					number.setLength(number.length() - 1);
					if (actionListener != null)
						actionListener.actionPerformed(new BActionEvent("DEL", number.toString().trim()));
				}
				clearHighlight();
			} else if (e.getActionCode() == BKeyEvent.ACTION_OK || key == BKeyEvent.KEY_HASH || key == BKeyEvent.KEY_LINEFEED) {
				if (actionListener != null)
					actionListener.actionPerformed(new BActionEvent("OK", number.toString().trim()));
				clearHighlight();
			} else {
				super.processKeyEvent(e);
			}
		}
		// Stays true on every path past the visibility check, including events handed to the
		// superclass.
		return result;
	}

	/**
	 * Zeichnet die Tasten mit ihren Beschriftungen.
	 */
	public void paint(BGraphics g) {
		g.setColor(background);
		g.setFont(font);
		if (ellipseNormal == null) {
			createNormalImage();
		}
		if (ellipsePressed == null) {
			createPressedImage();
		}
		for (int y = 0; y < fieldHeight; y++) {
			// Label baseline top for this row, offset to center the label vertically.
			int py = y * buttonH;
			int stringPosY = py + charTopSpaceing;

			for (int x = 0; x < fieldWidth; x++) {
				// index is 1-based, so it equals the digit label for keys 1 to 9; comparisons with
				// selected subtract one.
				int index = y * fieldWidth + x + 1;
				int px = fieldMargin + buttonW * x;

				if ((index - 1) == selected) {
					g.drawImage(ellipsePressed, px, py);
				} else {
					g.drawImage(ellipseNormal, px, py);
				}
				if ((index - 1) == selected) {
					g.setColor(foregroundActive);
				} else {
					g.setColor(foreground);
				}
				switch (index) {
					case 10:
						g.drawString(deleteString, deleteStringLeftSpaceing + px, stringPosY);
						break;
					case 11:
						g.drawString("0", charLeftSpaceing + px, stringPosY);
						break;
					case 12:
						g.drawString(okString, okStringLeftSpaceing + px, stringPosY);
						break;
					default:
						g.drawString(String.valueOf(index), charLeftSpaceing + px, stringPosY);
						break;
				}
			}
		}
	}

	/**
	 * Farben, Rundung des Randes, Anzahl der Ziffern und Schrift werden per
	 * Konfiguration festgelegt
	 */
	public void configure(Configuration conf) throws ConfigurationException {
		// The font is read here but the label offsets are computed in setBounds, so configure has
		// to run before the bounds are set for the offsets to match this font.
		background = StyleReader.loadColorFromConfig(conf, "substance.normal", background);
		backgroundActive = StyleReader.loadColorFromConfig(conf, "substance.active", backgroundActive);
		foreground = StyleReader.loadColorFromConfig(conf, "font.normal", foreground);
		foregroundActive = StyleReader.loadColorFromConfig(conf, "font.active", foregroundActive);
		edgeColor = StyleReader.loadColorFromConfig(conf, "edge.normal", edgeColor);
		edgeColorActive = StyleReader.loadColorFromConfig(conf, "edge.active", edgeColorActive);
		radius = StyleReader.loadPixelFromConfig(conf, "radius", radius);
		// The digit limit comes from the "digits" entry, which also names the font entry below.
		maxDigits = StyleReader.loadPixelFromConfig(conf, "digits", maxDigits);
		font = StyleReader.loadFontFromConfig(conf, "digits");
	}
}
