package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * This layout is a simple Layout to holder one big company image and 
 * can use one or no logo on the top to make it simple to modify.
 * Interesting for background wallpaper.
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
 * 			<td><b>{@link #BIG_IMAGE}</b> </td><td>  : Big. The image that shows a giant wallpaper. </td>
 * 		</tr>
 * 	</table>
 * <h3>Optional</h3>
 * 	<table width="100%">
 * 		<tr>
 * 			<td><b>{@link #LOGO}</b> </td><td>  : Small. Logo of the company. </td>
 * 		</tr>
 * 	</table>
 * 
 * <h3>Styles Values</h3> (unit={@link StyleReader#UNIT_PERCENTAGE}) <br> 
 * <table border="0">
 * 		<tr>
 *			<td>logo.height=0.xxx</td>		<td> : The percentage of the height of {@link #LOGO}</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * top.spacing.height=0.xxx</td>		<td> : The percentage spacing on the top</td>
 * 		</tr>
 * 		<tr>
 * 			<td> * spacing.height=0.xxx</td>		<td> : not active</td>
 * 		</tr>
 * </table>
 * 
 * <br><br>
 * This class use {@link Rectangle}.
 */
public class CompanyViewBackgroundLayout extends AbstractCompanyLayout
{

	/********************************
	 * * Finals						*
	 ********************************/
	
	/**
	 * constant to identity the big image, add it with this subject:
	 */
	public static final Integer BIG_IMAGE = new Integer(1);
	
	/********************************
	 * * Prepare						*
	 ********************************/
	
	/**
	 * Creates an empty page. Use {@link #add(BComponent, Object)} to fill the this
	 * layout.
	 */
	public CompanyViewBackgroundLayout()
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
	 * The <code>BIG_IMAGE</code> gets the whole bounds of the container.
	 * </p>
	 * 
	 * @param container The parent of all components
	 */
	@Override
	public void layoutContainer(BContainer container) 
	{
		Rectangle rr = container.getBounds(); 
		
		// Container width minus a one-pixel margin on each side.
		int innerWidth = rr.getWidth()-2;
		
		int currentY = (int)(rr.getHeight() * topSpacingHeight);
		
		BComponent c = components[LOGO.intValue()];
		// Only the top spacing and logoHeight place the logo; spacingHeight has no effect in this
		// layout.
		if (c != null)
			c.setBounds(new Rectangle(1,  currentY, innerWidth , (int)(logoHeight * rr.getHeight())));
		
		c = components[BIG_IMAGE.intValue()];
		// The image gets the full container bounds, so it lies under the logo rather than beside
		// it.
		if (c != null)
			c.setBounds(rr);		
	}
	
	
	/********************************
	 * * Inherited Methods			*
	 ********************************/

	
	/**
	 * Return the components in the order of: 
	 * 1. Big Image, 2. Logo. Altered to {@link AbstractCompanyLayout#getComponents()}
	 */
	@Override
	public BComponent[] getComponents() {
		
	
		// Index 1 is BIG_IMAGE and index 0 is taken as the logo slot, giving image first and logo
		// second. An absent logo yields a one-element array.
		return removeNullComponents(new BComponent[]{components[1],components[0]});
	}

	/**
	 * Removes the null entries from a Array.
	 * Used by {@link #getComponents()}
	 * @param array The to configure Array
	 * @return the new Array
	 */
	private BComponent[] removeNullComponents(BComponent[] array) {
		
		// The first pass counts non-null entries so the result has exactly that length; an
		// all-null input gives an empty array.
		int size = 0;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i]!=null)
				size++;
		}
		
		BComponent[] result = new BComponent[size];
		
		// j advances only on non-null entries, so the result keeps the input order without gaps.
		for (int i = 0, j = 0; i < array.length; i++) {
			if (array[i]!=null){
				result[j] = array[i];
				j++;
			}
		}
		
		return result;
	}
}
