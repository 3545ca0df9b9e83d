package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Enumeration;

/**
 * A Layout to arrange Components in a Grid with equals size and fixed gap.
 * <p> 
 * this is a good example of a simple focus managed Layout. 
 * </p>
 */
public class GridLayout extends AbstractComponentLayout
{	
	/********************************
	 * * Values						*
	 ********************************/

	/**
	 * The number of lines. 
	 */
	private final int rows;
	
	/**
	 * The number of columns. 
	 */
	private final int cols;
	
	/**
	 * The horizontal gap between two columns in the grid.
	 */
	private final int hgap;
	
	/**
	 * The vertical gap between two rows in the grid.
	 */
	private final int vgap;
	
	
	/********************************
	 * * Prepare						*
	 ********************************/
	
	
	/** 
	 * Create a needed grid with no preset components.
	 * 
	 * <p>
	 * It is important to use {@link #add(BComponent, Object)} with an
	 * instance of {@link Point} (as constraint) to add the component to
	 * a specific position in the grid.
	 * </p>
	 * 
	 * @param rows The number of lines
	 * @param cols The number of columns
	 * @param hgap The horizontal gap
	 * @param vgap The vertical gap
	 */
	public GridLayout(int rows, int cols, int hgap, int vgap)
	{
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
		// rows and cols must be positive. A negative product throws here, and zero makes
		// layoutContainer divide by zero.
		components = new BComponent[rows*cols];
	}
	

	/********************************
	 * * Layout Methods				*
	 ********************************/
	

	/**
	 * Arranges all components in a grid. The gap is space between two
	 * components.
	 * @param container The container which contains all components
	 */
	@Override
	public void layoutContainer(BContainer container)
	{
		// every cell has the same size
		int width = Math.max(0, (container.getWidth() / cols - (hgap)));
		// Cell size is the container share minus the gap, never below 0. With a width of 240, 3
		// columns and hgap 4, cells are 76 wide at x = 0, 80 and 160.
		int height = Math.max(0, (container.getHeight() / rows - (vgap)));
		
		// now simply linear set the bounds for all components depending on
		// the dimensions of the panel and the array
		int i = 0;
		// The column is the outer loop, so slot i is read column by column: i = column * rows +
		// row.
		for (int c = 0; c < cols; c++)
		{
			for (int r = 0; r < rows; r++)
			{
				// create the bounds only when the component exists
				if (components[i] != null)
				{
					BComponent component = components[i]; 
					component.setBounds(new Rectangle((width + hgap) * c, (height + vgap) * r, width, height));
				}
				// i advances for empty slots too, so each slot keeps its fixed cell.
				i++;
			}
		}
	}
	
	/** 
	 * Return the next neighbor of a specific component in the grid. The
	 * 'next' is depending on the direction.
	 * <p>
	 * 
	 * If the components does not exist or a component at the edge is
	 * checked, null is returned.
	 * 
	 * </p>
	 */ 
	@Override
	public BComponent getNext(BComponent c, int direction)
	{
		// Each call starts a fresh walk from the start point of that direction.
		Enumeration en = getEnumeration(direction);
		if (c != null)
		{
			// iterate until the current one, but if there is no end then
			// return nothing
			do
			{
				// Returns null if the walk ends before reaching c.
				if (!en.hasMoreElements()) return null;
			}
			while (en.nextElement() != c);
			// c is found, so return the next element
			return (BComponent) en.nextElement();
		}
		else
		{
			// no component given, return first element
			return (BComponent) en.nextElement(); 
		}
	}
	
	
	/********************************
	 * * Special Methods				*
	 ********************************/

	/** 
	 * Return an Enumeration object. It is implemented in a way to read every 
	 * element of the array in a logical way depending on the given flag:
	 * <ul>
	 * <li>{@link Layout#LEFT} : start at the first index of the last column and
	 * step back one column each time, then continue with the next row</li>
	 * <li>{@link Layout#RIGHT} : start at first index and step forward one
	 * column each time, then continue with the next row</li>
	 * <li>{@link Layout#UP} : start at last index and read linearly backwards</li>
	 * <li>{@link Layout#DOWN} : start at first index and read linearly forwards</li>
	 * </ul>
	 * @param flag A constant from {@link Layout}
	 * @return An Enumeration
	 */
	private Enumeration getEnumeration(final int flag)
	{
		// With rows=2 and cols=3 (6 slots), LEFT starts at slot 4, the top of the last column, and
		// steps back by rows: 4, 2, 0.
		return new Enumeration()
		{
			// store the current index depending on the direction
			int index = 0;

			// set once the last slot of the walk has been read
			boolean passed = false;

			// init the pointer by changing the set index. this will change
			// in the call of nextElement()
			{
				if (flag == Layout.UP) index = components.length - 1;
				else if (flag == Layout.LEFT) index = components.length - rows;
			}
			
			/** Return true when not the first or last index of the array
			 * is accessed. */
			@Override
			public boolean hasMoreElements()
			{
				if (passed) return false;
				switch (flag)
				{
					case Layout.LEFT:
						return index != rows - 1;
					case Layout.UP:
						return index != 0;
					case Layout.RIGHT:
						return index != components.length - 1;
					case Layout.DOWN:
						return index != components.length - 1;
					default:
						return true;
				}
			}

			/**
			 * Return the next component or null, when the index is out of
			 * the array. Skip null components and give only not null
			 * ones.
			 */
			@Override
			public Object nextElement()
			{
				// An index outside the array yields null instead of an exception, but the index is
				// still moved below so the walk can continue.
				boolean error = index >= components.length || index < 0;
				BComponent c = error ? null : components[index];
				if (!hasMoreElements()) passed = true;

				// The index moves before the slot read above is returned, so an empty slot is
				// skipped by calling again from the new index.
				switch (flag)
				{
					case Layout.LEFT:
						if (index < 0) 
						{
							// LEFT wrap: with 6 slots, -2 becomes 5, the last column of the next
							// row.
							index += components.length;
							index++;
						}
						else index -= rows;
						break;
					case Layout.UP:
						index--;
						break;
					case Layout.RIGHT:
						if (index >= components.length) 
						{
							// RIGHT wrap: with rows=2, index 6 becomes 6 % 2 + 1 = 1, the first
							// column of the second row.
							index = index % rows + 1; // next row first component
						}
						else index += rows; // next component in the row
						break;
					case Layout.DOWN:
						index++;
						break;
				}
				// if the element is null then there is a better one
				// and the next will be returned instead
				return error ? null : c == null ? nextElement() : c;
			}
		};
	}

	
	/********************************
	 * * Inherited Methods			*
	 ********************************/
	
	
	/**
	 * Adds a component to a specific position of the grid. If the constraint
	 * is null the first not set place in the array is used.
	 * <p>
	 * The constraint defines the position of the new added component. It has
	 * to be an instance of {@link Point} with the position information.
	 * </p>
	 */
	@Override
	public void add(BComponent c, Object constraints)
	{
		if (constraints == null)
		{
			for (int i = 0; i < components.length; i++)
			{
				if (components[i] == null) 
				{
					components[i] = c;
					return;
				}
			}
			// A null constraint fills the first free slot in array order; a full grid throws.
			throw new RuntimeException("grid is full");
		}
		// Any constraint other than a Point fails this cast, and an out-of-range position fails
		// the array store.
		Point pos = (Point) constraints;
		components[pos.getX() * rows + pos.getY()] = c;
	}
}
