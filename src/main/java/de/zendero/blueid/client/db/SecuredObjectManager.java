/*
 * Keeps an in-memory snapshot of the secured-object partners read from the database, a parallel
 * list of display names, and a cache of UI fragments keyed by secured-object id. init() must run
 * after the database helper is injected and the two header strings are set; it rebuilds both lists
 * and empties the fragment cache. The names list may carry one header entry in front, so positions
 * from getName and getPositionOfSecuredObjectWithId are shifted by one against get(int) whenever
 * favorites are available. Command lookups go from a partner's valid tickets through their ticket
 * commands to the partner's command rows.
 */
package de.zendero.blueid.client.db;

import android.support.v4.app.Fragment;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.client.gui.CommandListFragment;
import de.zendero.blueid.client.gui.PartnerFragment;
import de.zendero.blueid.client.gui.custom.CustomFragment;
import de.zendero.blueid.client.gui.custom.aroundtheworld.AroundTheWorldFragment;
import de.zendero.blueid.client.gui.custom.homematic.HomematicFragment;
import de.zendero.core.util.string.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class SecuredObjectManager
{
    private static final Logger log = LoggerFactory.getLogger(SecuredObjectManager.class);
    @Bean
    DatabaseOpenHelper databaseOpenHelper;
    private DatabaseHelper databaseHelper;
    /**
     * Set by init once any partner's fragment is not a CustomFragment; decides whether the
     * favorites header goes in at index 0.
     */
    private boolean favoritesAvailable;
    private List<String> securedObjectNames = new ArrayList<>();
    private List<Partner> securedObjects = new ArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so putFragment and getFragment throw
     * NullPointerException on a null id or fragment.
     */
    private Map<String, Fragment> fragmentMap = new ConcurrentHashMap<>();
    String favoritesTitle;
    String noTicketsHeadline;
    
    public SecuredObjectManager()
    {
        super();
        favoritesAvailable = false;
    }
    
    
    public void clearFragmentMap()
    {
        this.fragmentMap.clear();
    }
    
    
    public void init()
    {
        log.info("load secured objects");
        this.favoritesAvailable = false;
        this.securedObjects.clear();
        this.securedObjectNames.clear();
        this.fragmentMap.clear();
        // The helper is fetched here, so getValidCommandsForSecuredObject only works after init
        // has run.
        this.databaseHelper = this.databaseOpenHelper.getHelper();

        try {
            PartnerDao dao = databaseHelper.getPartnerDao();
            // Replaces the cleared list with the DAO's result; if the query throws, securedObjects
            // stays empty and the no-tickets headline is added below.
            securedObjects = dao.getAllSecuredObjects();

            log.info("received " + securedObjects.size() + " secured objects");
            
            for (Partner partner : securedObjects) {
                securedObjectNames.add(partner.getName());
                
                // These fragments are created only to test their type and are not stored in
                // fragmentMap.
                if (!(this.generateFragmentForPartner(partner) instanceof CustomFragment)) {
                    this.favoritesAvailable = true;
                }
            }
            
        } catch (SQLException e) {
            log.error("failed to get secured object names", e);
        }

        
        log.debug("with favorites? "+this.favoritesAvailable);
        // Example: partners A and B with favorites give names [favoritesTitle, A, B]; no partners
        // give [noTicketsHeadline]; A and B without favorites give [A, B].
        if (securedObjects.size() == 0) {
            securedObjectNames.add(noTicketsHeadline);
        } else if (this.favoritesAvailable) {
            securedObjectNames.add(0, favoritesTitle);
        }
        
    }

    public boolean isFavoritesAvailable()
    {
        return this.favoritesAvailable;
    }

    public Fragment getFragment(String soId)
    {
        Fragment fragment = this.fragmentMap.get(soId);
        log.debug("fragment for id "+soId+" is "+fragment);
        
        return fragment;
    }
    
    public void putFragment(String soId, Fragment fragment)
    {
        log.debug("set fragment for "+soId+" to "+fragment);
        this.fragmentMap.put(soId, fragment);
    }
    
    public List<String> getSecuredObjectNames()
    {
        return this.securedObjectNames;
    }
    
    public List<Partner> getSecuredObjects()
    {
        return this.securedObjects;
    }
    
    /**
     * The position counts the header entry, unlike get(int).
     */
    public String getName(int position)
    {
        return this.securedObjectNames.get(position);
    }
    
    public Partner get(int position)
    {
        return this.securedObjects.get(position);
    }
    
    /**
     * Linear scan by id; returns null when no loaded partner matches.
     */
    public Partner get(String soId)
    {
        for (Partner currentPartner : this.securedObjects) {
            if (currentPartner.getId().equals(soId)) {
                return currentPartner;
            }
        }
        
        return null;
    }
    
    /**
     * Example: partners [A, B, C] with favorites available and the id of B give 1 + 1 = 2, the
     * index of B in the names list. An unknown id yields 0, which is the header position.
     */
    public int getPositionOfSecuredObjectWithId(String id)
    {
        for (int i=0; i<this.securedObjects.size(); i++) {
            if (this.securedObjects.get(i).getId().equals(id)) {
                return i + (this.favoritesAvailable ? 1 : 0);
            }
        }
        
        return 0;
    }
    
    public List<Command> getValidCommandsForSecuredObject(Partner partner)
    {
        List<Command> result;
    	try {
    		TicketDao ticketDao = this.databaseHelper.getTicketDao();
    		RuntimeExceptionDao<TicketCommand, Long> ticketCommandsDao = this.databaseHelper.getTicketCommandsDao();
    		RuntimeExceptionDao<Command, Long> commandDao = this.databaseHelper.getCommandDao();
    		
    		// Only tickets that getValidTickets returns for this partner id contribute; the set
    		// removes command names repeated across tickets.
    		List<Ticket> ticketsForPartner = ticketDao.getValidTickets(partner.getId());
    		Set<String> commands = new HashSet<String>();
    		for (Ticket currentTicket : ticketsForPartner) {
    			List<TicketCommand> ticketCommands = ticketCommandsDao.queryBuilder().where().eq(TicketCommand.TICKET, currentTicket).query();
    			
    			for (TicketCommand tc : ticketCommands) {
    				commands.add(tc.getCommand());
    			}
    		}

    		// Keeps this partner's commands whose name came from a valid ticket, highest priority
    		// first because the ordering is descending.
    		result = commandDao.queryBuilder().orderBy("priority", false).where().eq("partner", partner).and().in("name", commands).query();
    	} catch (SQLException e) {
    		log.error("failed to get valid commands for partner "+partner.getName(), e);
    		// On an SQLException the caller gets an immutable empty list instead of an exception.
    		result = Collections.emptyList();
    	}
    	
        return result;
    }
    
    public PartnerFragment generateFragmentForPartner(Partner partner)
    {
        log.debug("generate fragment for partner "+partner);
        
        // find() matches anywhere in the domain, so a domain that merely contains the pattern
        // qualifies, and Homematic is tested first. A null partner or a domain matching neither
        // yields a CommandListFragment.
        if (partner != null && matchesRegExp(partner.getDomain(), "zendero-blueid-access-homematic-extra-v(.*)")) {
            return new HomematicFragment();
        } else if (partner != null && matchesRegExp(partner.getDomain(), "zendero-blueid-aroundtheworld")) {
            return new AroundTheWorldFragment();
        } else {
            return new CommandListFragment();
        }
    }
    
    private boolean matchesRegExp(String s, String regexp)
    {
        // Returns false when StringUtils.isEmpty reports either argument empty; otherwise the
        // pattern is compiled again on every call.
        if (StringUtils.isEmpty(s) || StringUtils.isEmpty(regexp)) {
            return false;
        }
        
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(s);
        return matcher.find();
    }
}
