/*
 * Exposes an enum-valued field of a given object as a StateSource, reading and writing it by
 * reflection. The field is resolved once at construction, either by name through the target's
 * class hierarchy or passed in directly, and made accessible there. After that, get and set go
 * straight through that Field against the stored target. Reflection access failures are rethrown
 * as RuntimeException.
 */
package de.zendero.core.util.state.source;

import de.zendero.core.util.state.StateSource;

import java.lang.reflect.Field;

public class FieldStateSource<T extends Enum> implements StateSource<T> {
    private Field field;
    private Object target;

    public FieldStateSource(Object target, String fieldName) {
        this.field = getField(target, fieldName);
        this.target = target;
        this.field.setAccessible(true);
    }

    public FieldStateSource(Object target, Field field) {
        this.field = field;
        this.target = target;
        field.setAccessible(true);
    }

    /**
     * Searches the target's runtime class first and then each superclass, stopping before Object.
     * A field in a subclass therefore hides a parent field with the same name. A name found
     * nowhere ends in IllegalArgumentException, which escapes the constructor.
     */
    private Field getField(Object target, String fieldName) {
        Class clazz = target.getClass();

        while(!clazz.equals(Object.class)) {
            Field[] fields = clazz.getDeclaredFields();

            for(int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                if (field.getName().equals(fieldName)) {
                    return field;
                }
            }

            clazz = clazz.getSuperclass();
        }

        throw new IllegalArgumentException("field not found: " + fieldName);
    }

    @Override
	public T getCurrentState() {
        try {
            return (T) this.field.get(this.target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("failed to get state", e);
        }
    }

    @Override
	public void setCurrentState(T state) {
        try {
            this.field.set(this.target, state);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("failed to set state", e);
        }
    }

	@Override
	public Object getSource() {
		return this.target;
	}
}
