/*
 * Declares loading the partner database with an authorization value and an optional language, in
 * original and V2 form.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.core.data.management.PartnerDB;

public interface PartnerServiceRest {


	public PartnerDB getPartners(String authorization, String language) throws Exception;

	public PartnerDB getPartnersV2(String authorization, String language) throws Exception;

}
