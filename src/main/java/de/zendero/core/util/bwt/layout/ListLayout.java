package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

/**
 * A Listlayout to arrange Components in full width and together.
 * <p> 
 * This layout is only a example and good exchangeable with {@link GridLayout}.
 * this is a good example of a simple focus managed Layout. 
 * </p>
 */
public class ListLayout implements Layout
{
	/********************************
	 * * Values						*
	 ********************************/
	
	/**
	 * Stores components
	 */
	private Vector components = new Vector();
	
	
	/********************************
	 * * Methods To Implement   		*
	 ********************************/
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Every component gets the full width and an equal share of the height.
	 * </p>
	 */
	@Override
	public void layoutContainer(BContainer container)
	{
		Rectangle containerBounds = container.getBounds();
		
		// Works on a copy, so the Vector is read only once per layout.
		BComponent[] components = getComponents();
		
		int width = containerBounds.getWidth()-2;
		int height ;
		int x = 1;
		
		// Guards the division below when the list is empty.
		if (components.length==0)
			height = 0;
		else 
			height = containerBounds.getHeight()/components.length;
		
		for (int i = 0 ; i < components.length; i++) {
		
			BComponent component = components[i];

			// Height is truncated, so 480 / 7 = 68 leaves 4 pixels unused at the bottom. Each row
			// starts one pixel lower, with x=1 and width minus 2.
			component.setBounds(new Rectangle( x, i*height+1, width, height));
		}
		
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * LEFT and RIGHT only return the first component when none is given,
	 * UP and DOWN move through the list.
	 * </p>
	 */
	@Override
	public BComponent getNext(BComponent c, int direction)
	{
		BComponent result = null;
		
		switch (direction)
		{
			case Layout.LEFT:
			case Layout.RIGHT: {
				// LEFT and RIGHT give the first component only when none is given; otherwise they
				// return null.
				if (c == null && components.size() != 0)
				{
					result = (BComponent)components.elementAt(0);
				}
				break;
			}
			
			case Layout.UP:
			{
				int index = components.indexOf(c);
				// A null or unknown component starts from the last element.
				if (c == null || index < 0)
				{
					// no component given, return last element
					if (components.size() != 0)
						result = (BComponent) components.elementAt(components.size()-1); 
				}
				else 
				{
					// UP from the first element gives null; there is no wrap-around.
					if (--index >= 0)
						result =  (BComponent) components.elementAt(index);
				}
				break;
			}
			
			case Layout.DOWN:
			{
				int index = components.indexOf(c);

				if (c == null || index < 0)
				{
					// no component given, return first element
					if (components.size() != 0)
						result = (BComponent) components.elementAt(0); 
				}
				else 
				{
					// DOWN from the last element gives null; there is no wrap-around.
					if (++index != components.size())
						result =  (BComponent) components.elementAt(index);
				}
				break;
			}
			
			default: throw new IllegalArgumentException("unknown direction");
		}
		
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void add(BComponent c, Object constraints)
	{
		// Constraints are ignored and order of addition is kept; the same component can be added
		// twice.
		components.addElement(c);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove(BComponent c)
	{
		// Removes only the first occurrence.
		components.removeElement(c);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeAll()
	{
		components.removeAllElements();
	}

	/**
	 * {@inheritDoc}
	 * <p> 
	 * Maybe a big Array.
	 * </p>
	 */
	@Override
	public BComponent[] getComponents()
	{
		// A new array on every call; changing it does not affect the layout.
		BComponent[] comps = new BComponent[components.size()];
		
		components.copyInto(comps);
		
		return comps;
	}

}
