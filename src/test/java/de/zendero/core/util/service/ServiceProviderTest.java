package de.zendero.core.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.zendero.core.util.SystemUtils;

import java.util.Vector;

import org.junit.Test;

public class ServiceProviderTest {

    @Test
    public void createsTheClassNamedByTheProperty() {
        SystemUtils.setProperty("test.service", "java.util.Vector");
        assertTrue(ServiceProvider.locateServiceProvider("test.service", Vector.class) instanceof Vector);
    }

    @Test
    public void givesNullWithoutPropertyOrForAnotherType() {
        SystemUtils.setProperty("test.service", null);
        assertNull(ServiceProvider.locateServiceProvider("test.service", Vector.class));
        SystemUtils.setProperty("test.service", "java.util.Vector");
        assertNull(ServiceProvider.locateServiceProvider("test.service", String.class));
        SystemUtils.setProperty("test.service", "no.such.Class");
        assertNull(ServiceProvider.locateServiceProvider("test.service", Vector.class));
    }

    @Test
    public void ownPropertiesHideSystemProperties() {
        System.setProperty("test.property", "system");
        assertEquals("system", SystemUtils.getProperty("test.property"));
        SystemUtils.setProperty("test.property", "own");
        assertEquals("own", SystemUtils.getProperty("test.property"));
        SystemUtils.setProperty("test.property", null);
        assertEquals("system", SystemUtils.getProperty("test.property", "default"));
        assertEquals("default", SystemUtils.getProperty("test.absent", "default"));
    }
}
