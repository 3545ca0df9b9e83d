/*
 * Runs one lifecycle phase across every bean in a Spring bean factory that implements the matching
 * phase interface. Each phase method asks the factory for all beans of that interface, then calls
 * the phase method on each one, logging the bean name first. A runtime exception from one bean is
 * logged with that name and the loop moves on, so one failing bean does not keep the others out of
 * the phase. The factory must be set, either through the constructor or by Spring through
 * setBeanFactory, before any phase method runs; the order of phases is left to the caller.
 */
package de.zendero.core.util.activity;

import de.zendero.core.util.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;

public class SpringActivator implements Activator, BeanFactoryAware
{
    private static final Logger log = Logger.getLogger(SpringActivator.class);
    /**
     * Stays null when the no-argument constructor is used until setBeanFactory runs; a phase
     * method called before then fails with a NullPointerException.
     */
    private ListableBeanFactory beanFactory;

    /**
     * Leaves the factory unset; because the class is BeanFactoryAware, a Spring container supplies
     * the factory afterwards through setBeanFactory.
     */
    public SpringActivator()
    {
    }

    public SpringActivator(final ListableBeanFactory beanFactory)
    {
        this.beanFactory = beanFactory;
    }

    public void setBeanFactory(final BeanFactory beanFactory) throws BeansException
    {
        // The cast throws ClassCastException for a factory that is not listable. Listing is
        // required because getBeansOfType exists only on ListableBeanFactory.
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    public void start()
    {
        log.info("starting objects...");

        // The map goes from bean name to bean instance; when it is empty, the phase does nothing
        // but write the info log line.
        Map beanMap = this.beanFactory.getBeansOfType(Startable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Startable bean = (Startable) entry.getValue();

            log.debug("starting bean " + beanName);
            // Only RuntimeException is caught, so an Error thrown by a bean still ends the whole
            // phase, and the beans after it are skipped.
            try
            {
                bean.start();
            }
            catch (RuntimeException e)
            {
                log.error("failed to start bean " + beanName, e);
            }
        }
    }

    public void resume()
    {
        log.info("resuming objects...");
        // Resume and suspend both select Suspendable beans, because that one interface declares
        // both methods.
        Map beanMap = this.beanFactory.getBeansOfType(Suspendable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Suspendable bean = (Suspendable) entry.getValue();

            log.debug("resuming bean " + beanName);
            try
            {
                bean.resume();
            }
            catch (RuntimeException e)
            {
                log.error("failed to resume bean " + beanName, e);
            }
        }
    }

    public void suspend()
    {
        log.info("suspending objects...");
        Map beanMap = this.beanFactory.getBeansOfType(Suspendable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Suspendable bean = (Suspendable) entry.getValue();

            log.debug("suspending bean " + beanName);
            try
            {
                bean.suspend();
            }
            catch (RuntimeException e)
            {
                log.error("failed to suspend bean " + beanName, e);
            }
        }
    }

    public void stop()
    {
        log.info("stopping objects...");
        Map beanMap = this.beanFactory.getBeansOfType(Stoppable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Stoppable bean = (Stoppable) entry.getValue();

            log.debug("stopping bean " + beanName);
            try
            {
                bean.stop();
            }
            catch (RuntimeException e)
            {
                log.error("failed to stop bean " + beanName, e);
            }
        }
    }

    public void init()
    {
        log.info("init objects...");
        Map beanMap = this.beanFactory.getBeansOfType(Initializable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Initializable bean = (Initializable) entry.getValue();

            log.debug("init bean " + beanName);
            try
            {
                bean.init();
            }
            catch (RuntimeException e)
            {
                log.error("failed to init bean " + beanName, e);
            }
        }
    }

    public void destroy()
    {
        log.info("destroy objects...");
        // Runs with the same per-bean isolation as the other phases, so a bean that fails to
        // destroy does not stop the remaining beans from being destroyed.
        Map beanMap = this.beanFactory.getBeansOfType(Destroyable.class);
        Set entries = beanMap.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            final String beanName = (String) entry.getKey();
            final Destroyable bean = (Destroyable) entry.getValue();

            log.debug("destroy bean " + beanName);
            try
            {
                bean.destroy();
            }
            catch (RuntimeException e)
            {
                log.error("failed to destroy bean " + beanName, e);
            }
        }
    }

}
