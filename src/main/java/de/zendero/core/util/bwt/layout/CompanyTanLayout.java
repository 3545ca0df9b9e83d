package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * This layout arranges a logo, an input field, a text field, a number field
 * and a corner field.
 * The intend of this layout is for PIN-verification.
 * 
 * <br><br>
 * The following constants can be used in a row (Integer) and describe the order
 * of Components in the Layout. <br>
 * The call of the add method with one of the following constants is
 * mandatory: 
 * <h3>Mandatory</h3>
 * 	<table width="100%">
 * 		<tr>
 * 			<td><b>{@link #INPUT}</b> </td>	<td> : Medium. input Field which follows after the logo</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #TEXT}</b> </td>	<td> : Small. Text Field for a title</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #NUMBERS}</b> </td>	<td> : Big. Text field</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #CORNER}</b> </td>	<td> : Small . information field to a specific topic</td>
 * 		</tr>
 * 	</table>
 *  <h3>Optional</h3>
 * <table width="100%">	
 * 		<tr>
 * 			<td><b>{@link #LOGO}</b> </td>		<td> : Small. Company Logo</td>
 * 		</tr>
 * 		
 * </table>
 * 
 * <h3>Styles Values</h3> (unit={@link StyleReader#UNIT_PERCENTAGE}) <br> 
 * <table border="0">
 * 		<tr>
 * 			<td>number.height=0.xxx</td>		<td> : The percentage of the hight of {@link #NUMBERS};	default=0.45</td>
 * 		</tr>
 * 		<tr>
 * 			<td>corner.height=0.xxx</td>		<td> : The percentage of the hight of {@link #CORNER};   		default=0.1	</td>
 * 		</tr>
 * 		<tr>
 * 			<td>text.height=0.xxx</td>		<td> : The percentage of the hight of {@link #TEXT};   		default=0.09</td>
 * 		</tr>
 * 		<tr>
 * 			<td>input.height=0.xxx</td>		<td> : The percentage of the hight of {@link #INPUT};    		default=0.09</td>
 * 		</tr>
 * 		<tr>
 * 			<td>logo.height=0.xxx</td>		<td> : The percentage of the hight of {@link #LOGO}</td>
 * 		</tr>
 * 		<tr>
 * 			<td>number.width=0.xxx</td>		<td> : The percentage of the width of {@link #NUMBERS}; 		default=0.68</td>
 * 		</tr>
 * 		<tr>
 * 			<td>input.width=0.xxx</td>		<td> : The percentage of the width of {@link #INPUT}; 			default=0.68</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * top.spacing.height=0.xxx</td>		<td> : The percentage spacing on the top</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * spacing.height=0.xxx</td>		<td> : The percentage spacing around each component</td>
 * 		</tr>
 * </table>
 * 
 * <br><br>
 * This class use {@link Rectangle}.
 */
public class CompanyTanLayout extends AbstractCompanyLayout
{

	/********************************
	 * * Finals						*
	 ********************************/
	
	/**
	 * constant to identity the first Text, add it with this subject:
	 */
	public static final Integer INPUT = new Integer(1);
		
	/**
	 * constant to identity the information heading, add it with this subject:
	 */
	public static final Integer TEXT = new Integer(2);
	
	/**
	 * constant to identity the first big numbers, add it with this subject:
	 */
	public static final Integer NUMBERS = new Integer(3);
		
	/**
	 * constant to identity the second corner information, add it with this subject:
	 */
	public static final Integer CORNER = new Integer(4);
	
	/********************************
	 * * Values						*
	 ********************************/
	
	/**
	 * The scaling values for each Component
	 * <p> {@link #logoHeight} <p> {@link #spacingHeight} <p> {@link #topSpacingHeight}
	 */
	private double  inputWidth=0.68, inputHeight=0.09, textHeight=0.09, numberHeigth=0.45, numbertWidth=0.68, cornerHeigth=0.1;

	
	/********************************
	 * * Prepare						*
	 ********************************/
	
	/**
	 * Creates an empty Pin
	 */
	public CompanyTanLayout()
	{
		// INPUT, TEXT, NUMBERS and CORNER (1 to 4) index this array directly, so its length must
		// stay above the largest constant used as an index.
		this.components = new BComponent[5];
	}
	
	/********************************
	 * * Layout Methods				*
	 ********************************/
	
	
	/**
	 * This Method is used to arrange the components. All visible components will
	 * be blocking space and not overlay the other. 
	 * <p>
	 * The <code>{@link #LOGO}</code> will be at the over edge of the
	 * container.
	 * <p>
	 * The <code>{@link #INPUT}</code> will be under the Logo,
	 * the <code>{@link #TEXT}</code> under the Input and
	 * the <code>{@link #NUMBERS}</code> under the Text, each with a
	 * vertical spacing for formating.
	 * The <code>{@link #CORNER}</code> will be at the end of the
	 * container.
	 * The height is dependent on {@link #inputHeight}, {@link #textHeight}, {@link #numberHeigth}
	 * and {@link #cornerHeigth}. The width is dependent on 
	 * {@link #inputWidth} and {@link #numbertWidth}.
	 * </p>
	 * 
	 * @param container The parent of all components
	 */
	@Override
	public void layoutContainer(BContainer container)
	{
		// read some usefull value		
		Rectangle rr = container.getBounds();
		
		// Full-width components start at x=1 and lose two pixels, leaving a one-pixel margin on
		// each side.
		int inputWidth2 = rr.getWidth() - 2;
		
		int startY = (int)(rr.getHeight() * topSpacingHeight);

		// logo

		
		BComponent c = components[LOGO.intValue()];
		// The logo is optional, but its height is still skipped below. The other components
		// therefore keep their positions whether or not a logo is set.
		if (c != null)
		{
			// put the components in the container, use whole width			
			c.setBounds(new Rectangle(1, startY, inputWidth2, (int)(rr.getHeight()*logoHeight)));		
		}
		// input
		
		startY += (int)(rr.getHeight() * (logoHeight + spacingHeight)); 
		
		// Centred horizontally; with 320x480 and the defaults the input gets x=51, width 217 and
		// height 43 (480 * 0.09 = 43.2, truncated).
		c = components[INPUT.intValue()];
		if (c != null)
			c.setBounds(new Rectangle((int)(rr.getWidth() * (1-inputWidth) / 2), startY, 
					(int)(rr.getWidth() * inputWidth), (int)(rr.getHeight() * inputHeight)));	
		
		// Text
		
		startY += (int)(rr.getHeight() * (inputHeight + spacingHeight));
		
		// Each step adds the previous height plus spacing in one truncation, e.g. (int)(480 *
		// (0.09 + 0.05)) = 67.
		c = components[TEXT.intValue()];
		if (c != null)
			c.setBounds(new Rectangle(1, startY, inputWidth2, (int)(rr.getHeight() * textHeight)));
		
		// Number
		
		startY += (int)(rr.getHeight() * (textHeight + spacingHeight));
		
		// Centred like the input; with a height of 480 and 0.45 the numbers get 216 pixels.
		c = components[NUMBERS.intValue()];
		if (c != null)
		{
			// put the components in the container			
			c.setBounds(new Rectangle((int)(rr.getWidth() * (1-numbertWidth)/2), startY, 
					(int)(rr.getWidth() * numbertWidth), (int)(rr.getHeight() * numberHeigth)));
		}
	
		// corner
		
		c = components[CORNER.intValue()];
		// The corner is anchored to the bottom edge and ignores startY. The heights above must
		// leave room for it; with 480 and 0.1 it starts at y=432.
		if (c != null)
		{
			// put the components in the container at the bottom			
			c.setBounds(new Rectangle(1, 
					rr.getHeight() - (int)(rr.getHeight() * cornerHeigth), // bottom corner
					inputWidth2,
					(int)(rr.getHeight() * cornerHeigth)));		
		}

	}
	
	/** 
	 * {@inheritDoc} 
	 * <p>
	 * Always returns {@link #NUMBERS}.
	 * </p>
	 */
	@Override
	public BComponent getNext(BComponent c, int direction)
	{
		// Ignores both the given component and the direction, so focus always stays on NUMBERS;
		// returns null if NUMBERS was never added.
		return components[NUMBERS.intValue()]; 
	}
	

	/********************************
	 * * Inherited Methods			*
	 ********************************/
	
	@Override
	public void configure(Configuration conf) throws ConfigurationException
	{
		// Base values are loaded first; this layout's own keys fall back to the current field
		// values.
		super.configure(conf);
		
		this.inputHeight = StyleReader.loadPercentageFromConfig(conf, "input.height", this.inputHeight);
		this.textHeight = StyleReader.loadPercentageFromConfig(conf, "text.height", this.textHeight);
		this.numberHeigth = StyleReader.loadPercentageFromConfig(conf, "number.height", this.numberHeigth);
		this.cornerHeigth = StyleReader.loadPercentageFromConfig(conf, "corner.height", this.cornerHeigth);
		
		this.inputWidth = StyleReader.loadPercentageFromConfig(conf, "input.width", this.inputWidth);
		this.numbertWidth = StyleReader.loadPercentageFromConfig(conf, "number.width", this.numbertWidth);

	}

}
