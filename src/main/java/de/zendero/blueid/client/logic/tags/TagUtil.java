/*
 * Finds which secured object and command a scanned tag id is mapped to, then runs that command or
 * asks the user first. Mappings are partner properties whose key is CMD_TAGS followed by a command
 * name and whose value is a comma-separated list of tag ids. init must run first to fetch the
 * DAOs. A match goes to CommandProcessor, and a miss can show an alert naming the tag.
 */
package de.zendero.blueid.client.logic.tags;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.PartnerDao;
import de.zendero.blueid.client.db.PartnerProperty;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.CommandProcessor;
import de.zendero.core.util.callback.CallbackHandler;
import de.zendero.core.util.string.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class TagUtil {

	private static final Logger log = LoggerFactory.getLogger(TagUtil.class);

	private PartnerDao partnerDao;
	private RuntimeExceptionDao<PartnerProperty, Long> partnerPropertyDao;
	private RuntimeExceptionDao<Ticket, String> ticketDao;
	private RuntimeExceptionDao<Command, Long> commandDao;
	
	@Bean
	CommandProcessor commandProcessor;
	
	@Bean
	DatabaseOpenHelper databaseOpenHelper;
	
	@Bean
	Alert alert;
	
	@Bean
	LocalizationUtil l10n;
	
	public static final String CMD_TAGS = "cmd.tags.";
	
	/**
	 * Ensures at most one confirmation dialog is shown at a time: it is set when the dialog opens
	 * and cleared by either button.
	 */
	private AtomicBoolean waitingForUserDecision = new AtomicBoolean(false);

	void init() {
		DatabaseHelper helper = databaseOpenHelper.getHelper();
		partnerDao = helper.getPartnerDao();
		partnerPropertyDao = helper.getPartnerPropertyDao();
		ticketDao = helper.getTicketDao();
		commandDao = helper.getCommandDao();
	}
	
	public void processTag(String tagId, boolean confirmationNeeded) {
		// This overload always shows the no-mapping message.
		processTag(tagId, true, confirmationNeeded);
	}
	
	public void processTag(String tagId, boolean showMessageForNoMapping, boolean confirmationNeeded) {
		try {
			List<Partner> securedObjects = partnerDao.getAllSecuredObjects();
			
			// With no secured objects nothing can match, so the no-mapping path runs at once.
			if(securedObjects == null || securedObjects.isEmpty()) {
				processNoMapping(tagId, showMessageForNoMapping);
				return;
			}
			
			for(Partner cur : securedObjects) {
				List<PartnerProperty> properties = partnerPropertyDao.queryForEq("partner", cur);
				
				if(properties.size() == 0) {
					continue;
				}
				
				for(PartnerProperty prop : properties) {
					String propKey = prop.getKey();
					
					if(propKey.startsWith(CMD_TAGS)) {
						String tagIds = prop.getValue();
						String[] tagIdsArray = StringUtils.split(tagIds, ",");
						
						for(int i = 0; i < tagIdsArray.length; i++) {
							String mappedTagId = tagIdsArray[i];
							// Ids are compared case-insensitively, so a mapped "ab12" matches a
							// scanned "AB12"; tagId must not be null here.
							if(mappedTagId.toUpperCase().equals(tagId.toUpperCase())) {
								// The command name is the rest of the key, so "cmd.tags.open"
								// gives "open".
								String cmdId = propKey.substring(CMD_TAGS.length());
								
								// check for tickets
								List<Ticket> tickets = ticketDao.queryForEq("recipientPartnerLink", cur.getId());
								
								// A partner without tickets is skipped for this id, and the search
								// goes on with the remaining ids, properties and partners.
								if(tickets == null || tickets.isEmpty()) {
									continue;
								}
								
								// mapping found! execute command
								processMappingFound(cur, getCommand(cur, cmdId), confirmationNeeded);
								// Only the first match is used, so later partners mapped to the
								// same tag are never reached.
								return;
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			log.error("failed to handle database operation", e);
		}
		
		// Reached both when nothing matched and when a query failed, so a database error is also
		// reported as an unmapped tag.
		processNoMapping(tagId, showMessageForNoMapping);
	}
	
	private Command getCommand(Partner partner, String commandName) {
		try {
			QueryBuilder<Command, Long> queryBuilder = commandDao.queryBuilder();
			// Both partner and name must match; queryForFirst gives null when no row does, and an
			// SQL failure also returns null.
			queryBuilder.where().eq("partner", partner).and().eq("name", commandName);
			return queryBuilder.queryForFirst();
		} catch(SQLException e) {
			log.error("unable to get command " + commandName + " for partner " + partner.getId(), e);
		}
		
		return null;
	}
	
	private void processMappingFound(final Partner partner, final Command command, final boolean confirmationNeeded) {
		log.info("tag mapping found soId=" + partner.getId() + ", commandId=" + command.getName());
		
		if(confirmationNeeded) {
			
			log.debug("command label = " + command.getLabel() + ", partner name = " + partner.getName());
			
			// Only the caller that flips the flag from false to true shows the dialog; a tag
			// scanned while one is open is dropped silently.
			if(waitingForUserDecision.compareAndSet(false, true)) {
				alert.info().withMessage(l10n.getMessage(R.string.tags_execution_confirmation_text,
						command.getLabel(), partner.getName())).and().withTitle(
						l10n.getMessage(R.string.tags_execution_confirmation_title)).and()
						.withNegativeButton(l10n.getMessage(R.string.button_no)).withCallbackHandler(new CallbackHandler() {
							@Override
							public void handle(Object obj) {
								// Pressing no only clears the flag, so a later tag can ask again.
								waitingForUserDecision.set(false);
							}
						}).and().withPositiveButton(l10n.getMessage(R.string.button_yes)).withCallbackHandler(new CallbackHandler() {
							@Override
							public void handle(Object obj) {
								log.debug("positive!");
								commandProcessor.executeCommand(command, partner.getId());
								waitingForUserDecision.set(false);
							}
						}).show();
			}
		} else {
			commandProcessor.executeCommand(command, partner.getId());
		}
	}
	
	private void processNoMapping(String tagId, boolean showMessageForNoMapping) {
		log.info("no tag mapping found for " + tagId);
		
		// When the caller asked for it, an info alert shows the unmapped tag id; otherwise the
		// miss is only logged.
		if(showMessageForNoMapping) {
			alert.info().withMessage(l10n.getMessage(R.string.tags_noMapping, tagId)).show();
		}
	}
}
