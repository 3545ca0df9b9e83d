package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * This layout is a simple Layout to holder one big company image and 
 * can use one or no logo on the top to make it simple to modify.  
 * <br>
 * The logo is smaller.
 * 
 * <br><br>
 * The following constants can be used in a row (Integer) and describe the order
 * of Components in the Layout. <br>
 * The call of the add method with one of the following constants is
 * mandatory: 
 * <h3>Mandatory</h3>
 * <table width="100%">
 * 		<tr>
 * 			<td><b>{@link #BIG_IMAGE}</b> </td><td>  : Big. The image under the logo. </td>
 * 		</tr>
 * </table>
 * <h3>Optional</h3>
 * 	<table width="100%">
 * 		<tr>
 * 			<td><b>{@link #LOGO}</b> </td><td>  : Small. Logo of the company. </td>
 * 		</tr>
 * </table>
 * 
 * <h3>Styles Values</h3> (unit={@link StyleReader#UNIT_PERCENTAGE}) <br>
 * <table border="0">
 * 		<tr>
 * 			<td>image.height=0.xxx</td>		<td> : The percentage of the height of {@link #BIG_IMAGE};   default=0.77</td>
 * 		</tr>
 * 		<tr>
 * 			<td>image.width=0.xxx</td>		<td> : The percentage of the width of {@link #BIG_IMAGE};   default=0.94</td>
 * 		</tr>
 * 		<tr>
 * 			<td>logo.height=0.xxx</td>		<td> : The percentage of the height of {@link #LOGO}</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * top.spacing.height=0.xxx</td>		<td> : The percentage spacing on the top</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * spacing.height=0.xxx</td>		<td> : The percentage spacing between  {@link #BIG_IMAGE} and {@link #LOGO}</td>
 * 		</tr>
 * </table>
 * 
 * <br><br>
 * This class use {@link Rectangle}.
 */
public class CompanyViewBigImageLayout extends AbstractCompanyLayout
{

	/********************************
	 * * Finals						*
	 ********************************/
	
	/**
	 * constant to identity the big image, add it with this subject:
	 */
	public static final Integer BIG_IMAGE = new Integer(1);
	
	/********************************
	 * * Values						*
	 ********************************/
	
	/**
	 * The scaling values for each Component
	 * <p> {@link #logoHeight} <p> {@link #spacingHeight} <p> {@link #topSpacingHeight}
	 */
	private double imageHeight=0.77, imageWidth =0.94;
	

	/********************************
	 * * Prepare						*
	 ********************************/
	
	
	/**
	 * Creates an empty page. 
	 */
	public CompanyViewBigImageLayout()
	{
		// BIG_IMAGE (1) indexes this array directly, so its length must stay above the largest
		// constant used as an index.
		components = new BComponent[2];	
	}
	
	
	/********************************
	 * * Layout Methods				*
	 ********************************/
	
	
	/**
	 * This Method is used to arrange the components.
	 * <p>
	 * The <code>LOGO</code> will be at the top of the
	 * container with the height {@link #logoHeight}.
	 * <p>
	 * The <code>BIG_IMAGE</code> will be under the logo
	 * with a vertical spacing, centered horizontally in the
	 * container. Its size depends on {@link #imageWidth} and
	 * {@link #imageHeight}.
	 * </p>
	 * 
	 * @param container The parent of all components
	 */
	@Override
	public void layoutContainer(BContainer container) 
	{
		
		Rectangle rr = container.getBounds();
	
		
		int innerWidth = rr.getWidth()-2; 
	
		int currentY = (int)(rr.getHeight() * topSpacingHeight);
		
		BComponent c = components[LOGO.intValue()];
		if (c != null)
			c.setBounds(new Rectangle(1, currentY,  innerWidth, (int)(logoHeight * rr.getHeight())));
	
		// The logo's height is skipped even when no logo is set, so the image's position does not
		// depend on it.
		currentY += (int)(rr.getHeight() * (logoHeight + spacingHeight)); 
		
		c = components[BIG_IMAGE.intValue()];
		// Centred horizontally; with 320x480 and the defaults the image gets x=9 ((1 - 0.94) * 320
		// / 2 = 9.6), width 300 and height 369. Top spacing, logo, spacing and image heights
		// should add up to at most 1.
		if (c != null)
			c.setBounds(new Rectangle((int)((1- imageWidth) * rr.getWidth()/2), 
					currentY,  (int)(imageWidth * rr.getWidth()), (int)(imageHeight * rr.getHeight())));	
	}
	
	/**
	 * Returns the configured fraction, not a pixel size.
	 */
	public double getImageHeightPercentage()
	{
		return this.imageHeight;
	}
	
	public double getImageWidthPercentage()
	{
		return this.imageWidth;
	}
	

	/********************************
	 * * Inherited Methods			*
	 ********************************/

	
	@Override
	public void configure(Configuration conf) throws ConfigurationException
	{
		// Base values first, then the image keys with the current fields as fallback.
		super.configure(conf);
		this.imageHeight = StyleReader.loadPercentageFromConfig(conf, "image.height", this.imageHeight);
		this.imageWidth = StyleReader.loadPercentageFromConfig(conf, "image.width", this.imageWidth);
	}
	
}
