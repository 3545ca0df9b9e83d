/*
 * Logger.init resets the logging setup. Each test then swaps the root's appenders for a Collector,
 * sets priorities and counts which events arrive. The tests check that events below the effective
 * priority are dropped. A child without its own priority takes its nearest ancestor's, and events
 * also reach every ancestor's appenders. reset runs init after each test so collectors and
 * priorities do not leak into the next.
 */
package de.zendero.core.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    /** Collects the events it receives. */
    static class Collector implements Appender {
        /**
         * Events stay in arrival order, so elementAt(0) is the first event logged.
         */
        final Vector events = new Vector();
        /**
         * Set when the logging setup closes its appenders, as init does.
         */
        boolean closed;

        public void doAppend(LogEvent event) {
            events.addElement(event);
        }

        public void close() {
            closed = true;
        }
    }

    @After
    public void reset() {
        Logger.init();
    }

    @Test
    public void levelsBelowThePriorityAreFiltered() {
        Logger.init();
        Collector root = new Collector();
        // Removing the existing appenders leaves the collector as the only receiver.
        Logger.getRoot().removeAppenders();
        Logger.getRoot().addAppender(root);
        Logger.getRoot().setPriority(LogLevel.INFO);

        Logger logger = Logger.getLogger("test.filter.Some");
        assertFalse(logger.isDebugEnabled());
        logger.debug("hidden");
        logger.info("shown");
        Exception e = new Exception("x");
        logger.error("failed", e);
        // debug is below INFO and is dropped; info and error pass, which makes two events.
        assertEquals(2, root.events.size());
        LogEvent first = (LogEvent) root.events.elementAt(0);
        assertEquals("shown", first.getMessage());
        assertSame(LogLevel.INFO, first.getLevel());
        assertSame(logger, first.getLogger());
        assertSame(e, ((LogEvent) root.events.elementAt(1)).getThrowable());

        // NONE stops even fatal.
        Logger.getRoot().setPriority(LogLevel.NONE);
        logger.fatal("nothing passes NONE");
        assertEquals(2, root.events.size());
    }

    @Test
    public void childPriorityAndAppendersAddToAncestors() {
        Logger.init();
        Collector root = new Collector();
        Logger.getRoot().removeAppenders();
        Logger.getRoot().addAppender(root);
        Logger.getRoot().setPriority(LogLevel.ERROR);

        Logger parent = Logger.getLogger("test.tree");
        Collector own = new Collector();
        parent.addAppender(own);
        parent.setPriority(LogLevel.DEBUG);

        Logger child = Logger.getLogger("test.tree.deep.Child");
        // The child has no priority of its own, so it takes test.tree's DEBUG rather than the
        // root's ERROR.
        assertSame(LogLevel.DEBUG, child.getPriority());
        assertTrue(child.isDebugEnabled());
        // The one debug event reaches the parent's appender and the root's. The root's ERROR
        // priority does not filter events from a descendant.
        child.debug("to both");
        assertEquals(1, own.events.size());
        assertEquals(1, root.events.size());

        // test.other inherits the root's ERROR, so warn is dropped.
        Logger.getLogger("test.other").warn("below root priority");
        assertEquals(1, root.events.size());

        // init closes the appenders, yet the child keeps its priority and stays registered.
        Logger.init();
        assertTrue(own.closed);
        assertSame(LogLevel.DEBUG, child.getPriority());
        assertTrue(Logger.hasLogger("test.tree.deep.Child"));
    }
}
