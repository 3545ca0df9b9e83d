package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

/**
 * Interface to layout components in a parent.
 * 
 * <p>
 * The layout is reusable by setting and removing components. Removing with
 * {@link #removeAll()} all components are removed.
 * </p>
 * 
 * <p>
 * If a layout was removed from a component and added to another container the
 * next call of some of the the methods has to successfully work. But maybe it
 * is unusable and a call of {@link #removeAll()} is needed.
 * </p>
 * <p>
 * The layout also decides about the focus order of its components with
 * {@link #getNext(BComponent, int)}.
 * </p>
 */
public interface Layout
{
	/**
	 * Flag to indicate that the next neighbor of the left side is wanted.
	 * Constant value for {@link #getNext(BComponent, int)}
	 */
	public static final int LEFT = 1;

	/**
	 * Flag to indicate that the next neighbor of the right side is wanted.
	 * Constant value for {@link #getNext(BComponent, int)}
	 */
	public static final int RIGHT = 2;

	/**
	 * Flag to indicate that the next neighbor of the top side is wanted.
	 * Constant value for {@link #getNext(BComponent, int)}
	 */
	public static final int UP = 3;

	/**
	 * Flag to indicate that the next neighbor of the bottom side is wanted.
	 * Constant value for {@link #getNext(BComponent, int)}
	 */
	public static final int DOWN = 4;
	
	
	/** 
	 * laying out the components in the given container. 
	 * <p>
	 * Components will call this method, when they need to be laid out.
	 * </p>
	 * 
	 * @param container The containter which layout the compoent
	 */
	public void layoutContainer(BContainer container);

	/** 
	 * Return the next neighbor of a specific component. The
	 * 'next' is depending on the direction.
	 * 
	 * @param c the component in the parent who neighbor will be searched.
	 * @param direction in which direction the next component has to be 
	 * searched; one of {@link Layout#DOWN} . {@link Layout#LEFT} . {@link Layout#RIGHT} .
	 * {@link Layout#UP}
	 * @return The next component in the layout depends on the direction-constant,
	 * or null if nothing was found
	 * @see Layout#DOWN
	 * @see Layout#LEFT
	 * @see Layout#RIGHT
	 * @see Layout#UP
	 */
	public BComponent getNext(BComponent c, int direction);
	
	/**
	 * Add a Component with specific information to the layout. The information can be anything,
	 * which fits into the specific Implementation. The Classdoc told you what is possible to add (constraint).
	 * 
	 * 
	 * @param c The compoent which should be add to the layout
	 * @param constraint	Specific information for the layout.
	 * <p><i>an unsuitable constraint may cause a cast error</i></p>
	 */
	public void add(BComponent c, Object constraint);
	
	/**
	 * removes a component from the layout by an call to this layout.
	 * the layout is responsible for correct removing.
	 * 
	 * @param c The {@link BComponent} which will be removed.
	 */
	public void remove(BComponent c);
	
	/**
	 * Removes all Components from this layout.
	 */
	public void removeAll();
	
	/**
	 * return all components inside.
	 * 
	 * @return A Array of all Components in the Layout.
	 */
	public BComponent[] getComponents();
}
