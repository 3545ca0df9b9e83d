/*
 * Handles view intents for tag links. Any intent whose data string contains HOST is claimed, and
 * the id is read from the tagid query parameter of an http URI on exactly that host. Ids from
 * links always go through the confirmation dialog in TagUtil.
 */
package de.zendero.blueid.client.logic.tags;

import android.content.Intent;
import android.net.Uri;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class UrlTagHandler extends TagHandler {

	private static final Logger log = LoggerFactory.getLogger(UrlTagHandler.class);
	
	private static final String SCHEME = "http";
	private static final String HOST = "tag.vendor.example";
	private static final String TAG_ID_PARAMETER = "tagid";

	@Bean
	TagUtil tagUtil;
	
	@Override
	public boolean isResponsibleForIntent(Intent intent) {
		return (intent != null
				&& intent.getDataString() != null
				&& intent.getDataString().contains(HOST));
	}

	@Override
	protected String getTagId(Intent intent) {
		String tagId = null;
		
		String action = intent.getAction();
		// Other actions give a null id, which TagHandler.handle then drops without processing.
		if (!action.equals(Intent.ACTION_VIEW)) {
			return tagId;
		}
		
		Uri uri = intent.getData();
		// This is stricter than isResponsibleForIntent, so an https link or a host that only
		// contains HOST is claimed but yields no id.
		if(uri.getScheme().equals(SCHEME) 
				&& uri.getHost().equals(HOST)
				&& uri.getQueryParameter(TAG_ID_PARAMETER) != null) {
			tagId = uri.getQueryParameter(TAG_ID_PARAMETER);
		}
		
		if(tagId != null) {
			log.info("new tag url with id " + tagId);
		} else {
			log.info("no tag id found");
		}
		
		return tagId;
	}

	@Override
	protected TagUtil getTagUtil() {
		return tagUtil;
	}
	
	@Override
	protected boolean isConfirmationNeeded() {
		return true;
	}
}
