/*
 * Adapts partner entries for the list: keeps the given order, scales each partner's icon through
 * IconUtil and marks no entry.
 */
package de.zendero.blueid.demo;

import de.zendero.blueid.client.utils.bwt.list.PartnerListStrategy;
import de.zendero.core.data.Partner;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;

import java.util.Vector;

public class FakePartnerListStrategy extends PartnerListStrategy {

   /**
    * Loaded once per strategy instance and returned for any element, while isMarked answers false
    * for all of them.
    */
   private BImage directCmd = BMediaFactory.getInstance().createImage("directcmd.png");

   /**
    * Returns the same vector unchanged, so list order is insertion order.
    */
   public Vector sortList(Vector list) {
      //Default Sorting is enough
      return list;
   }

   public BImage getImage(Object listElement) {
      Partner partner = (Partner) listElement;
      return IconUtil.getIconInCorrectResolution(partner.getImageIdentifier());
   }

   public boolean isMarked(Object listElement) {
      return false;
   }

   public BImage getMarkerImage(Object listElement) {
      return directCmd;
   }

}
