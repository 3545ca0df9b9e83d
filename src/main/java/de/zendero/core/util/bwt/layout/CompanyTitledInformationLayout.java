package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * This layout shows a logo, a title and an information text that fills
 * the rest of the container.
 * 
 * <br><br>
 * The following constants can be used in a row (Integer) and describe the order
 * of Components in the Layout. (they are used to identify the components.)<br>
 * The call of the add method with one of the following constants is 
 * mandatory in all variations of this Layout:
 * 
 * <h3>Mandatory</h3>
 * 	<table width="100%">
 * 		<tr>
 * 			<td><b>{@link #TEXT}</b> </td>	<td> : Huge. Information text below the heading</td>
 * 		</tr>
 * 		<tr>
 * 			<td><b>{@link #TITLE}</b> </td>	<td> : Small. Text Field for a title</td>
 * 		</tr>
 * 		
 * </table>
 *  <h3>Optional</h3>
 * <table width="100%">	
 * 		<tr>
 * 			<td><b>{@link #LOGO}</b> </td>		<td> : Long. Company Logo</td>
 * 		</tr>
 * </table>
 * 
 * <h3>Styles Values</h3> (unit={@link StyleReader#UNIT_PERCENTAGE}) <br> 
 * <table border="0">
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
public class CompanyTitledInformationLayout extends AbstractCompanyLayout
{

	/********************************
	 * * Finals						*
	 ********************************/
	
	/**
	 * constant to identity the text, add it with this subject:
	 */
	public static final Integer TEXT = new Integer(2);
	
	/**
	 * constant to identity the heading, add it with this subject:
	 */
	public static final Integer TITLE = new Integer(1);
	
	
	/********************************
	 * * Prepare						*
	 ********************************/
	
	/**
	 * Creates an empty Title
	 */
	public CompanyTitledInformationLayout()
	{
		// TITLE and TEXT (1 and 2) index this array directly, so its length must stay above the
		// largest constant used as an index.
		this.components = new BComponent[3];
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
	 * The <code>{@link #TITLE}</code> will be under the Logo with a
	 * vertical spacing for formating. The height is its preferred height.
	 * The <code>{@link #TEXT}</code> will be under the title and fill
	 * the rest of the container.
	 * </p>
	 * 
	 * @param container The parent of all components
	 */
	@Override
	public void layoutContainer(BContainer container)
	{
		// read some usefull value		
		Rectangle rr = container.getBounds();
		
		int titleWidth2 = rr.getWidth()-2;
		
		int startY = (int)(rr.getHeight() * topSpacingHeight);
		
		
		
		// put the components in the container
		
		// logo
		
		BComponent c = components[LOGO.intValue()];
		if (c != null)
		{
			
			// The logo gets its preferred height, not a fraction of the container.
			c.setBounds(new Rectangle(1, startY, titleWidth2, c.getPreferedSize().getHeight()));		
			startY += c.getHeight();		
		}
		
		// text 
		
		startY += (int)(rr.getHeight() * spacingHeight); 
		// Spacing is added twice, so the title sits two spacing units below the logo, or below the
		// top spacing when there is no logo. Each addition is truncated on its own.
		startY += (int)(rr.getHeight() * spacingHeight);
		
		c = components[TITLE.intValue()];
		if (c != null)
		{
			// put the components in the container
			c.setBounds(new Rectangle(1, startY, titleWidth2, c.getPreferedSize().getHeight()));				
		
			// Moves startY past the title so the text begins right under it, without a gap.
			startY += c.getHeight();		
		}
		
		// The text takes all remaining height, container height minus startY. It has no bottom
		// margin.
		c = components[TEXT.intValue()];
		if (c != null)
		{	
			// put the components in the container
			c.setBounds(new Rectangle(1, startY, titleWidth2,
					rr.getHeight() - startY  ));
		}
			
			
	}
	
}
