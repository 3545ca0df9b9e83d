/*
 * Defines integer flags for how a method is called, each a distinct bit, plus four combined modes
 * pairing synchronous or asynchronous with single or multi.
 */
package de.zendero.core.util.concurrent;

public final class MethodCallMode {

    public static final int SYNCHRONOUS_MODE = 1;

    public static final int ASYNCHRONOUS_MODE = 2;

    public static final int SINGLE_MODE = 4;

    public static final int MULTI_MODE = 8;

    /**
     * Distinct bits make addition act as OR, so 1 + 4 gives 5.
     */
    public static final int SYNCHRONOUS_SINGLE_MODE = SYNCHRONOUS_MODE + SINGLE_MODE;

    public static final int SYNCHRONOUS_MULTI_MODE = SYNCHRONOUS_MODE + MULTI_MODE;

    public static final int ASYNCHRONOUS_SINGLE_MODE = ASYNCHRONOUS_MODE + SINGLE_MODE;

    public static final int ASYNCHRONOUS_MULTI_MODE = ASYNCHRONOUS_MODE + MULTI_MODE;

    private MethodCallMode() {
        super();
    }

}
