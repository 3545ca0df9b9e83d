/*
 * Exposes an enum-valued bean property of a given object as a StateSource, read and written
 * through Commons BeanUtils PropertyUtils rather than a field. The property name is not checked at
 * construction. A missing property or accessor fails only on the first get or set, and any
 * exception PropertyUtils throws is wrapped in a RuntimeException.
 */
package de.zendero.core.util.state.source;

import de.zendero.core.util.state.StateSource;

import org.apache.commons.beanutils.PropertyUtils;

public class ObjectPropertyStateSource<T extends Enum> implements StateSource<T> {
    private Object source;
    private String propertyName;

    public ObjectPropertyStateSource(Object source, String propertyName) {
        this.source = source;
        this.propertyName = propertyName;
    }

    @Override
	@SuppressWarnings("unchecked")
	public T getCurrentState() {
        try {
            return (T) PropertyUtils.getProperty(this.source, this.propertyName);
        } catch (Exception e) {
            throw new RuntimeException("failed to get state", e);
        }
    }

    @Override
	public void setCurrentState(T state) {
        try {
            PropertyUtils.setProperty(this.source, this.propertyName, state);
        } catch (Exception e) {
            throw new RuntimeException("failed to set state", e);
        }
    }

	@Override
	public Object getSource() {
		return this.source;
	}
}
