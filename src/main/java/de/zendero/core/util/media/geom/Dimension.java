package de.zendero.core.util.media.geom;

/**
 * An immutable size; Rectangle reads the package-visible fields directly.
 */
public final class Dimension {
	/**
	 * The size of a component that has not been placed yet; it equals no real size.
	 */
	public static final Dimension STANDARD = new Dimension(-1, -1);

	final int width;

	final int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Dimension dimension = (Dimension) o;
		return width == dimension.width && height == dimension.height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[width=" + width + ", height=" + height + "]";
	}
}
