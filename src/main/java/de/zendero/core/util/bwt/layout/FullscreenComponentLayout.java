package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

/**
 * A Layout with one component. The component will be resized to the container size. 
 * <p>There is no constraint by {@link #add(BComponent, Object)}</p>
 */
public class FullscreenComponentLayout implements Layout
{
	/********************************
	 * * Values						*
	 ********************************/
	
	/**
	 * Stores components
	 */
	private BComponent c;
	
	
	/********************************
	 * * Methods To Implement   		*
	 ********************************/
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * The Component will spread(size) to the fill whole container(position).
	 * </p>
	 */
	@Override
	public void layoutContainer(BContainer container)
	{	
		// Only the size changes; the component's position is left as it is.
		if (c != null)
			c.setSize(container.getSize()); 
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * There is only one single component.
	 * </p>
	 */
	@Override
	public BComponent getNext(BComponent c, int direction)
	{
		// Ignores the argument and the direction; returns the single component, or null if none
		// was added.
		return this.c;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void add(BComponent c, Object constraints)
	{
		// Replaces any earlier component; the constraint is ignored.
		this.c = c;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove(BComponent c)
	{
		// only the one and only component can be removed
		if (c == this.c) this.c = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeAll()
	{
		c = null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * There is only one.
	 * </p>
	 */
	@Override
	public BComponent[] getComponents()
	{
		// Always one element, which is null when no component is set.
		return new BComponent[] {c};
	}

}
