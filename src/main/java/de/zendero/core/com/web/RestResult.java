/*
 * Holds an HTTP status code with a response body, and turns the body into an object through
 * PersistenceUtil, with or without a target class.
 */
package de.zendero.core.com.web;

import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.persistence.PersistenceUtil;

public class RestResult {
    private int returnCode;
    private byte[] data;

    public RestResult(int returnCode, byte[] data) {
        this.returnCode = returnCode;
        this.data = data;
    }

    /**
     * Replaces the body in place and returns this same object, so decode and resurrect can be
     * chained; after it, getData returns the decoded bytes.
     */
    public RestResult decode(Decoder decoder) {
        this.data = decoder.decode(this.data);
        return this;
    }

    public Object resurrect(Class clazz) {
        return PersistenceUtil.resurrect(clazz, data);
    }

    public Object resurrect() {
        return PersistenceUtil.resurrect(data);
    }

    public byte[] getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
