package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * This layout is as well as title. It is for view with one question to select 
 * a answer. No further content is present. There is a small amount of free 
 * space to the left and the right.
 * 
 * <br><br>
 * The following constants can be used in a row (Integer) and describe the order
 * of Components in the Layout. <br>
 * The call of {@link #add(BComponent, Object)} with one of 
 * the following constants is mandatory:   
 * 
 *  <h3>Mandatory</h3> 
 * 	<table width="100%">
 * 		<tr>
 * 			<td><b>{@link #QUESTION}</b> </td>	<td> : Big . show Question Information</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #BUTTON1}</b> </td>	<td> : Small 1 . first answer button</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #BUTTON2}</b> </td>	<td> : Small 2 . second answer button</td>
 * 		</tr>
 * 	</table>
 *  <h3>Optional</h3>
 * 	<table width="100%">	
 * 		<tr>
 * 			<td><b>{@link #LOGO}</b> </td>		<td> : Small. Company Logo</td>
 * 		</tr>
 * 		
 * 	</table>
 * 
 * <h3>Styles Values</h3> (unit={@link StyleReader#UNIT_PERCENTAGE}) <br> 
 * <table border="0">
 * 		<tr>
 * 			<td>question.height=0.xxx</td>		<td> : The percentage of the hight of {@link #QUESTION};  default=0.25</td>
 * 		</tr>
 * 		<tr>
 * 			<td>button.height=0.xxx</td>		<td> : The percentage of the hight of {@link #BUTTON1} and {@link #BUTTON2}; default=0.15</td>
 * 		</tr>
 * 		<tr>
 * 			<td>after.logo.height=0.xxx</td>		<td> : The percentage spacing after the {@link #LOGO};   default=0.09</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * top.spacing.height=0.xxx</td>		<td> : The percentage spacing on the top</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * spacing.height=0.xxx</td>		<td> : The percentage spacing around each component; also used as maximum hight of the {@link #LOGO}</td>
 * 		</tr>
 * </table>
 * 
 * <br><br>
 * This class use {@link Rectangle}.
 */
public class CompanyQuestionLayout extends AbstractCompanyLayout
{

	/********************************
	 * * Finals						*
	 ********************************/

	/**
	 * constant to identity the first Button, add it with subject:
	 */
	public static final Integer BUTTON1 = new Integer(2);
	
	/**
	 * constant to identity the second Button, add it with subject:
	 */
	public static final Integer BUTTON2 = new Integer(3);
	
	/**
	 * constant to identity the question, add it with subject:
	 */
	public static final Integer QUESTION = new Integer(1);
	
	
	/********************************
	 * * Values						*
	 ********************************/
	
	/**
	 * The scaling values for each Component
	 * <p> {@link #logoHeight} <p> {@link #spacingHeight} <p> {@link #topSpacingHeight}
	 */
	private double afterLogoHeight=0.09, questionHeight=0.25, buttonHeight=0.15, questionWidth=0.68;

	
	/********************************
	 * * Prepare						*
	 ********************************/
	
	/**
	 * Creates an empty quest. Use {@link #add(BComponent, Object)} to fill the this layout
	 */
	public CompanyQuestionLayout()
	{
		// QUESTION, BUTTON1 and BUTTON2 (1 to 3) index this array directly, so its length must
		// stay above the largest constant used as an index, LOGO included.
		this.components = new BComponent[4];
	}
	

	/********************************
	 * * Layout Methods				*
	 ********************************/
	
	
	/**
	 * This Method is used to arange the components. All visible components will
	 * be blocking space and not overlay the other. 
	 * <p>
	 * The <code>{@link #LOGO}</code> will be at the over edge of the
	 * container.
	 * <p>
	 * The <code>{@link #BUTTON2}</code> will be at the bottom of the container,
	 * the <code>{@link #BUTTON1}</code> above it, each with a vertical spacing.
	 * The hight is dependent on {@link #buttonHeight}.
	 * <p>
	 * The <code>{@link #QUESTION}</code> fills the space between the Logo and
	 * the buttons, centered with the width {@link #questionWidth}.
	 * </p>
	 * 
	 * @param container The parent of all components
	 */
	@Override
	public void layoutContainer(BContainer container)
	{
		// read some usefull value		
		Rectangle rr = container.getBounds();
		

		
		// Heights are fractions of the container height, truncated to whole pixels; with a height
		// of 480 and 0.15 a button gets 72.
		int buttonHeight2 = (int)(rr.getHeight() * buttonHeight);
		
		int spaceHeight2 = (int)(rr.getHeight() * spacingHeight);
		
		// Components spanning the width start at x=1 and lose two pixels, leaving a one-pixel
		// margin on each side.
		int questionWidth2 = rr.getWidth()-2;
		
		int startY = (int)(rr.getHeight() * topSpacingHeight);
		// logo
		
		BComponent c = components[LOGO.intValue()];
		// The logo is optional; without it the question starts after the top spacing and the
		// after-logo gap only.
		if (c != null)
		{
			// put the components in the container, use whole width			
			c.setBounds(new Rectangle(1, startY, questionWidth2, 
					Math.min((int)(rr.getHeight()*logoHeight),c.getPreferedSize().getHeight())));	
			// Advances by the logo's height, which is capped by logoHeight but may be smaller if
			// its preferred size is smaller.
			startY += c.getHeight();		
		}

		
		// question 
		
		startY += (int)(rr.getHeight() * afterLogoHeight); 
		// Top edge of the question area, fixed before the buttons are placed from the bottom
		// upwards.
		int topY = startY;
		
		// BUTTON2 ends one spacing above the bottom edge; with a height of 480, a 72px button and
		// 24px spacing it starts at y=384.
		startY = rr.getHeight() - buttonHeight2 - spaceHeight2;
		c = components[BUTTON2.intValue()];
		if (c != null)
			c.setBounds(new Rectangle(1,
					startY, questionWidth2, buttonHeight2));	
		
		// BUTTON1 sits one spacing above BUTTON2: 384 - (24 + 72) = 288 in the example.
		startY -= spaceHeight2 + buttonHeight2;
		c = components[BUTTON1.intValue()];
		if (c != null)
			c.setBounds(new Rectangle(1,
					startY, questionWidth2, buttonHeight2));		
		
		// text view
		
		startY -= (int)(rr.getHeight() * spacingHeight);
		// The question ends one spacing above BUTTON1 (264 in the example) and takes whatever
		// height is left between topY and here.
		int bottomY = startY;
		
		// Centred horizontally; with a width of 320 and 0.68 it gets x=51 and width 217.
		c = components[QUESTION.intValue()];
		if (c != null)
			c.setBounds(new Rectangle((int)(rr.getWidth()*(1-questionWidth)/2),
					topY, (int)(rr.getWidth() * questionWidth),(bottomY-topY)));		

			
	}
	
	/** 
	 *  {@inheritDoc} 
	 * 	<p>
	 *  First is directly the small {@link #BUTTON1}, then it toggles between
	 *  {@link #BUTTON1} and {@link #BUTTON2}.
	 * </p>
	 */
	@Override
	public BComponent getNext(BComponent c, int direction)
	{
		// Every direction gives the same order. Null starts at BUTTON1, then focus toggles between
		// BUTTON1 and BUTTON2. Any other component gives null, so the question never gets focus.
		switch (direction)
		{
			case LEFT:
			case RIGHT:
			case UP:
			case DOWN: 
				return c == null ? components[BUTTON1.intValue()] : components[BUTTON1.intValue()]== c ? components[BUTTON2.intValue()]
				       :(components[BUTTON2.intValue()]== c ? components[BUTTON1.intValue()]: null); 
			// Values other than the four Layout constants are rejected.
			default: throw new IllegalArgumentException("unknown direction");
		}	
	}
	

	/********************************
	 * * Inherited Methods			*
	 ********************************/
	
	@Override
	public void configure(Configuration conf) throws ConfigurationException
	{
		super.configure(conf);		
		
		// The logo's maximum height follows the spacing value. This runs after super.configure so
		// any spacing that call reads in is what gets copied.
		this.logoHeight= this.spacingHeight;
		
		// The current field value is passed as the fallback, so a missing key keeps the default.
		this.questionHeight = StyleReader.loadPercentageFromConfig(conf, "question.height", this.questionHeight); 
		this.buttonHeight = StyleReader.loadPercentageFromConfig(conf, "button.height", this.buttonHeight); 

		this.afterLogoHeight = StyleReader.loadPercentageFromConfig(conf, "after.logo.height", this.afterLogoHeight); 
	}

}
