package de.zendero.blueid.client.logic.tags;

import android.content.Intent;

public abstract class TagHandler {

	/**
	 * Check whether the intent is responsible for this handler. <br />
	 * e.g. check the scheme, host and relevant information
	 * @param intent the intent
	 * @return true, if this handler is responsible
	 */
	public abstract boolean isResponsibleForIntent(Intent intent);
	
	/**
	 * Handle the intent by extracting the id and process the tag. <br />
	 * Only call this method after {@link #isResponsibleForIntent(Intent)} return true.
	 * @param intent the intent
	 */
	public void handle(Intent intent) {
		// A null id means the intent carried no usable tag, and handling then ends without any
		// message.
		String tagId = getTagId(intent);
		
		processTag(tagId);
	}
	
	protected abstract boolean isConfirmationNeeded();
	
	protected abstract String getTagId(Intent intent);
	
	private void processTag(String tagId) {
		if(tagId != null) {
			// Subclasses decide whether the user must confirm before the mapped command runs.
			getTagUtil().processTag(tagId, isConfirmationNeeded());
		}
	}
	
	protected abstract TagUtil getTagUtil(); 
}
