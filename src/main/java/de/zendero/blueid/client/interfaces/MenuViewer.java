package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Partner;

/**
 * Only the partner menu needs a target; the others take no arguments.
 */
public interface MenuViewer {

	/**
	 * This method switch the view from the partner command to the partners list.
	 */
	public void gotoMainMenu();

	/**
	 * This method switch the view from the options view to the the main menu
	 */
	public void gotoOptionsMenu();

	/**
	 * This method switch the view from the partners list to the commands of the
	 * selected {@link Partner}.
	 * @param partner The selected {@link Partner} object.
	 */
	public void gotoPartnerMenu(Partner partner);
	
}
