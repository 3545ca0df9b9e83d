/*
 * Gives each command entry its icon, loaded from the command's image identifier and scaled to the
 * screen by IconUtil.
 */
package de.zendero.blueid.demo;

import de.zendero.blueid.client.utils.bwt.list.CommandListStrategy;
import de.zendero.core.data.Command;
import de.zendero.core.util.media.BImage;

public class FakeCommandListStrategy extends CommandListStrategy {

   public BImage getImage(Object listElement) {
      Command partner = (Command) listElement;
      return IconUtil.getIconInCorrectResolution(partner.getImageIdentifier());
   }

}
