/*
 * A numeric spinner built from three separate components: a label showing the value and two
 * arrow-shaped figure buttons that raise or lower it by a step, wrapping between min and max.
 * Nothing is built until init, which creates the children, lays them out side by side or stacked,
 * adds them to the given container and then sizes this component to cover them. Because the
 * children live in the container, visibility is forwarded to them. setVisible and setValue need
 * init to have run first, since they use the children it creates.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Polygon;

public class BNumberChooser extends BComponent {
	
	public static final int LAYOUT_NEXTTO = 1;
	public static final int LAYOUT_OVERUNDER = 2;
	private int layout = LAYOUT_OVERUNDER;
	private int width;
	private int height;
	/**
	 * Arrow triangles in a 50x25 base frame, pointing up and down; each is scaled when its button
	 * is created.
	 */
	private final Polygon figUp = new Polygon(new int[]{25,50,0,25}, new int[]{0,25,25,0});	
	private final Polygon figDown = new Polygon(new int[]{0,50,25,0},new int[]{0,0,25,0});	
	private BFigureButton fbUp;
	private BFigureButton fbDown;
	private BLabel number;
	private BColor arrowColor = BColor.BLACK;
	private int min, max, step,value;
	private String text;
	
	/**
	 * Only stores settings; the layout takes effect in init.
	 */
	public BNumberChooser(String text, int min, int max, int step, int value, int layout) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = value;
		this.text = text;
		this.layout = layout;
	}
	
	public BNumberChooser(String text, int min, int max, int step) {
		
		this(text,min,max,step, min);
	}
	
	public BNumberChooser(String text, int min, int max, int step, int value) {
		this(text,min,max,step,value, LAYOUT_OVERUNDER);
	}

	
	public void init(BContainer sc) {
		super.init(sc);
		number = new BLabel(convertNumber(value), 1);
		number.setFont(getFont());
		// Label size comes from the text bounds of max plus 30 pixels each way, so the widest
		// padded value fits, e.g. bounds of 20x12 give 50x42.
		Dimension dim = font.getStringBounds(convertNumber(max));
		this.width = dim.getWidth()+30;
		this.height = dim.getHeight()+30;
		number.setSize(new Dimension(width, height));
		number.setBackground(getBackground());
		number.setForeground(getForeground());
		
		// Buttons are created after width and height are set, because both scale their figures
		// from those values.
		fbUp = createUpButton();
		fbDown = createDownButton();
		fbUp.setForeground(arrowColor);
		fbDown.setForeground(arrowColor);
		
		// Side by side: the label sits at this component's position, the up button 10 pixels to
		// its right at the top, and the down button bottom-aligned with the label. Stacked: up
		// button, label and down button follow one another with 10-pixel gaps.
		if(layout==LAYOUT_NEXTTO) {		
			number.setLocation(new Point(getX(), getY()));
			
			fbUp.setLocation(new Point(number.getX()+number.getWidth()+10, getY()));
			
			fbDown.setLocation(new Point(fbUp.getX(), number.getY()+number.getHeight()-fbDown.getHeight()));
		} else if(layout == LAYOUT_OVERUNDER) {
			
			fbUp.setLocation(new Point(getX(),getY()));
			
			number.setLocation(new Point(getX(),fbUp.getY()+fbUp.getHeight()+10));
			
			fbDown.setLocation(new Point(getX(), number.getY()+number.getHeight()+10));
		}
		
		sc.add(number);
		sc.add(fbUp);
		sc.add(fbDown);
		
		// The size spans from this component's position to the far edge of the last child, so it
		// covers all three.
		if(layout == LAYOUT_NEXTTO) {
			setSize(new Dimension(fbUp.getX()+fbUp.getWidth()-getX(),number.getHeight()));
		} else {
			setSize(new Dimension(number.getWidth(),fbDown.getY()+fbDown.getHeight()-getY()));
		}
		
	}

	private BFigureButton createUpButton() {
		if(layout == LAYOUT_OVERUNDER) {
			// Scales by label width over figure width plus one, e.g. width 50 and a 50-wide figure
			// give 50/51.
			figUp.scale(((double)width)/(figUp.getBounds().getWidth()+1));
		} else {
			// Example: ratio 50/25 = 2 and height 42 give (21 + 3) / 2 = 12, so the scale is
			// 12/51.
			double ratio = ((double)figUp.getBounds().getWidth())/((double)figUp.getBounds().getHeight());
			double factor = (((double)height)/2+3)/ratio;
			figUp.scale(factor/(figUp.getBounds().getWidth()+1));
		}
		BFigureButton fup = new BFigureButton(text+"_btnup", figUp);
		fup.setShowFrame(false);
		fup.setActionListener(new BActionListener() {
			
			public void actionPerformed(BActionEvent event) {
				// Adds the step while the result stays within max, otherwise wraps to min, e.g.
				// min 0, max 10, step 3: 6 becomes 9, and 9 becomes 0 because 9 > 7.
				if(value <= (max-step)) {
					value+= step;
				} else {
					value = min;
				}
				number.setText(convertNumber(value));
				repaint();
			}
		});
		return fup;
	}
	
	private BFigureButton createDownButton() {
		if(layout == LAYOUT_OVERUNDER) {
			figDown.scale(((double)width)/(figDown.getBounds().getWidth()+1));
		} else {
			double ratio = ((double)figDown.getBounds().getWidth())/((double)figDown.getBounds().getHeight());
			double factor = (((double)height)/2+3)/ratio;
			figDown.scale(factor/(figDown.getBounds().getWidth()+1));
		}
		BFigureButton fdown = new BFigureButton(text+"_btndown", figDown);
		fdown.setShowFrame(false);
		fdown.setActionListener(new BActionListener() {
			
			public void actionPerformed(BActionEvent event) {
				// Subtracts the step while the result stays at or above min, otherwise wraps to
				// max, e.g. min 0, max 10, step 3: 1 becomes 10.
				if(value >= (min+step)) {
					value-=step;
				} else {
					value = max;
				}
				number.setText(convertNumber(value));
				repaint();
			}
		});
		return fdown;
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		// The children are separate container members, so they need their own visibility calls.
		number.setVisible(b);
		fbUp.setVisible(b);
		fbDown.setVisible(b);
	}
	
	public void setValue(int value) {
		this.value = value;
		number.setText(convertNumber(value));
		number.repaint();
	}
	
	public int getValue() {
		return value;
	}

	public BColor getArrowColor() {
		return arrowColor;
	}

	public void setArrowColor(BColor arrowColor) {
		this.arrowColor = arrowColor;
	}
	
	// pads the number with leading zeros to the digit count of max
	private String convertNumber(int num) {
		String t = Integer.toString(max);
		String s = Integer.toString(num);
		// Example: max 100 and num 7 prepend two zeros, giving "007"; a number as long as max is
		// left unchanged.
		for (int i = s.length(); i < t.length(); i++) {
			s = "0"+s;
		}
		return s;
	}
}
