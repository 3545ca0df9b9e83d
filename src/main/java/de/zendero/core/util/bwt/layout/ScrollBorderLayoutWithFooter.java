package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

/**
 * The same stack as the base layout, with a footer taking the bottom 8% of the height.
 */
public class ScrollBorderLayoutWithFooter extends ScrollBorderLayout {

    private static final double footerHeight = .08;
    /**
     * Footerkomponente
     */
    public static final Integer FOOTER = new Integer(5);

    /**
     * Ertellt das Array für 6 Komponenten. 5 für ScrollBorderLayout und eins für den Foot.
     */
    public ScrollBorderLayoutWithFooter() {
        // Replaces the 5-slot array from the super constructor so that slot 5 can hold FOOTER.
        components = new BComponent[6];
    }

    /**
     * Wie ScrollBorderLayout nur mit Footerkonmponente unten
     * 
     * @see Layout#layoutContainer(BContainer)
     * @param container Zu vernwaltener BComponentc0ontainer.
     */
    @Override
    public void layoutContainer(BContainer container) {
        // The footer fraction is added to the fixed height, so the list shrinks to leave room for
        // it.
        layoutContainer(container, FOOTER.intValue(), footerHeight);
    }

}
