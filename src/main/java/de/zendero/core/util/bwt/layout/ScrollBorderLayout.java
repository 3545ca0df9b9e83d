package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.BImageLabel;
import de.zendero.core.util.bwt.BScrollPane;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * Die Klasse gibt dem Parent ein festes Layout nmlich einen Titlebalken, Bilder, Scrollbuttons und eine Liste.
 * Die Componente können übergeben werden mit add (Components,ScrollBorderLayout.TITLE/ScrollBorderLayout.IMAGE/ScrollBorderLayout.SCROLLIST/ScrollBorderLayout.UPSCROLL/ScrollBorderLayout.DOWNSCROLL)
 * Man kann mit configure(Configuration) Abstände ändern 
 * <dl>
 * <dt>Konfiguration<dt>
 *   <dd>
 *   <dl>
 *   <dt>spaceingHeight</dt>
 *     <dd>Prozentualer Anteil der Abstandes zwischen Balken Parentrand</dd>
 *   <dt>titleHeight</dt>
 *     <dd>Prozentualer Anteil der Titelbalkenhöhe</dd>
 *   <dt>spaceingAfterTitleHeight</dt>
 *     <dd>Prozentualer Anteil des Abstandes zwischen Titelbalken und anderen Bildern</dd>
 *   <dt>scrollButtonsHeight</dt>
 *     <dd>Prozentualer Anteil der Höhe der Scrollbebuttons</dd>
 *   </dl>
 *   </dd>
 * </dl>
 */

public class ScrollBorderLayout extends AbstractComponentLayout implements Configurable {

    /**
     * Hat Titelbalken
     */
    public static final Integer TITLE = new Integer(0);
    /**
     * Bilder
     */
    public static final Integer IMAGE = new Integer(1);
    /**
     * Scrollup
     */
    public static final Integer UPSCROLL = new Integer(2);
    /**
     * Scrolliste
     */
    public static final Integer SCROLLIST = new Integer(3);
    /**
     * Scrolldown
     */
    public static final Integer DOWNSCROLL = new Integer(4);
    /**
     * Prozentualer Abstand zwischen Fordergrundleisten und dem oberen Rand
     */
    protected double spaceingHeight = .04;
    /**
     * Prozentulaer höhe des Titelbalken
     */
    protected double titleHeight = .15;
    /**
     * Prozentualer Abstand zwischen Titelbalken dem Bildern
     */
    protected double spaceingAfterTitleHeight = .06;
    /**
     * Prozentualle Höhe der Bilder
     */
    protected double imageHeight = 0d;
    /**
     * Prozentuale Höhe der Scrollbuttons
     */
    protected double scrollButtonsHeight = .04;

    /**
     * Erstellt das Array für 5 Komponenten.
     */
    public ScrollBorderLayout() {
        // Slots are indexed by the constraint values TITLE=0 through DOWNSCROLL=4.
        components = new BComponent[5];
    }

    /**
     * Das Layout legt die Komponenten übereinander.
     */
    @Override
    public void layoutContainer(BContainer container) {
        // Passing -1 and 0.0 means there is no extra bottom component and no extra height.
        layoutContainer(container, -1, 0d);
    }

    /**
     * Dann wenn man unterklassen erstellt muss man damit zurecht kommen, dass 
     * man unverwaltete komponenten hinzufügen kann.
     *
     * @param container      zu verwaltender Container
     * @param addedKey       Index einer zusätzlichen Komponente, die unten angeordnet wird
     * @param addedValue     Prozentualer Anteil der Höhe der zusätzlichen Komponente
     */
    protected void layoutContainer(BContainer container, int addedKey, double addedValue) {
        // A container of height zero is skipped entirely, which also keeps the division below from
        // dividing by zero.
        if (container.getHeight() != 0) {
            double labelHeight;

            double fullheight = container.getHeight();

            // A BImageLabel's own height sets the image fraction, for example 60 px in 600 px
            // gives 0.1. An image that is not a label keeps the earlier imageHeight.
            if (components[IMAGE.intValue()] != null && components[IMAGE.intValue()] instanceof BImageLabel) {
                labelHeight = ((BImageLabel) components[IMAGE.intValue()])
                        .getHeight();
                imageHeight = labelHeight / fullheight;
            } else if (components[IMAGE.intValue()] == null) {
                imageHeight = 0d;
            }

            // This is the height used by everything except the list. scrollButtonsHeight appears
            // twice, once for the up button and once for the down button. With the defaults, no
            // image and height 500: 0.33 * 500 = 165.
            int fixUsedHeight = (int) ((spaceingHeight + titleHeight
                    + spaceingAfterTitleHeight + imageHeight
                    + scrollButtonsHeight + scrollButtonsHeight + addedValue) * fullheight);
            // y is the top of the list, just below the up button. With the same numbers: 0.29 *
            // 500 = 145.
            int y = (int) ((spaceingHeight + titleHeight
                    + spaceingAfterTitleHeight + imageHeight + scrollButtonsHeight) * fullheight);

            if (components[SCROLLIST.intValue()] != null) {

                /* Prüft ob der ZeilenKonverter im container align macht, wenn ja mache ich dass auch */
                int choosenHeight;

                // The remaining height for the list, for example 500 - 165 = 335.
                int maxCenterHeight = ((int) fullheight - fixUsedHeight);
                int preferedCenterHeight = components[SCROLLIST.intValue()]
                        .getPreferedSize().getHeight();

                if (components[SCROLLIST.intValue()] instanceof BScrollPane) {
                    BScrollPane scrollPane = (BScrollPane) components[SCROLLIST
                            .intValue()];
                    Layout layout = scrollPane.getComponentLayout();
                    if (layout instanceof ScrollableListLayout) {
                        ScrollableListLayout scLayout = (ScrollableListLayout) layout;
                        int numberOfViewableComponents = scLayout
                                .getNumberOfViewableComponents();
                        // Rounds down to a whole multiple of the visible rows, for example 4 rows
                        // gives 335/4 = 83, then 4 * 83 = 332. The row count must be greater than
                        // 0.
                        int devidable = maxCenterHeight
                                / numberOfViewableComponents;
                        maxCenterHeight = numberOfViewableComponents * devidable;
                    }
                }

                // A preferred height of 0 counts as unset. A preferred height larger than the
                // available space is clamped to it.
                if (preferedCenterHeight != 0
                        && preferedCenterHeight <= maxCenterHeight) {
                    choosenHeight = preferedCenterHeight;
                } else {
                    choosenHeight = maxCenterHeight;
                }

                components[SCROLLIST.intValue()].setBounds(new Rectangle(0, y,
                        container.getWidth(), choosenHeight));
            }

            // The up button sits directly above the list.
            if (components[UPSCROLL.intValue()] != null)
                components[UPSCROLL.intValue()].setBounds(new Rectangle(0, y
                        - (int) (scrollButtonsHeight * fullheight), container
                        .getWidth(), (int) (scrollButtonsHeight * fullheight)));
            // The down button is placed below the list using the list's current height, so a down
            // button needs a component in the SCROLLIST slot.
            if (components[DOWNSCROLL.intValue()] != null)
                components[DOWNSCROLL.intValue()].setBounds(new Rectangle(0,
                        components[SCROLLIST.intValue()].getHeight() + y,
                        container.getWidth(),
                        (int) (scrollButtonsHeight * fullheight)));

            // The title and the image are inset by 1 px on each side.
            if (components[TITLE.intValue()] != null)
                components[TITLE.intValue()].setBounds(new Rectangle(1,
                        (int) (spaceingHeight * fullheight),
                        container.getWidth() - 2, (int) (titleHeight
                        * fullheight)));
            if (components[IMAGE.intValue()] != null)
                components[IMAGE.intValue()]
                        .setBounds(new Rectangle(
                                1,
                                (int) ((spaceingHeight + titleHeight
                                        + spaceingAfterTitleHeight) * fullheight),
                                        container.getWidth() - 2, (int) (imageHeight * fullheight)));
            // addedKey must be greater than 0, so -1 means none and slot 0 is never used as the
            // extra slot. The extra component sits flush with the bottom edge, for example 500 *
            // 0.08 = 40 px high at y = 460.
            if (addedKey > 0 && addedKey < components.length
                    && components[addedKey] != null) {
                components[addedKey].setBounds(new Rectangle(0, (int) (fullheight - (fullheight * addedValue)),
                        container.getWidth(), (int) (fullheight * addedValue)));
            }
        }
    }

    /**
     * gibt die Komponente zu Direction des übergebenen Elementes.
     * gibt null zurück wenn c nicht gefunden wurde oder direction unbekannt ist
     *
     * @see Layout#getNext(de.zendero.core.util.bwt.BComponent, int)
     */
    @Override
    public BComponent getNext(BComponent c, int direction) {
        // Only the up button, the list and the down button take part, without wrapping. LEFT
        // and UP run from down to up, starting at the down button. RIGHT and DOWN run the
        // other way. Any other direction or component gives null.
        BComponent component = null;

        switch (direction) {
            case Layout.LEFT:
            case Layout.UP:
                if (c == null) {
                    component = components[DOWNSCROLL.intValue()];
                } else {
                    if (components[DOWNSCROLL.intValue()] == c) {
                        component = components[SCROLLIST.intValue()];
                    } else if (components[SCROLLIST.intValue()] == c) {
                        component = components[UPSCROLL.intValue()];

                    }
                }
                break;
            case Layout.RIGHT:
            case Layout.DOWN:
                if (c == null) {
                    component = components[UPSCROLL.intValue()];
                } else {
                    if (components[UPSCROLL.intValue()] == c) {
                        component = components[SCROLLIST.intValue()];
                    } else if (components[SCROLLIST.intValue()] == c) {
                        component = components[DOWNSCROLL.intValue()];

                    }
                }
                break;
        }
        return component;
    }

    /**
     * Fügt die Komponenten für dieses Layout hinzu. Gültige Constraints sind
     * <li> ScrollBorderLayout.TITLE
     * <li> ScrollBorderLayout.IMAGE
     * <li> ScrollBorderLayout.UPSCROLL
     * <li> ScrollBorderLayout.SCROLLIST
     * <li> ScrollBorderLayout.DOWNSCROLL
     * @param constraint  Zugewiesenes Constraint
     */

    @Override
    public void add(BComponent c, Object constraint) {
        // The constraint must be an Integer in the array range. A later add to the same slot
        // replaces the earlier component, and null goes to the list slot.
        if (constraint != null) {
            components[((Integer) constraint).intValue()] = c;
        } else {
            components[SCROLLIST.intValue()] = c;
        }
    }

    /**
     * Konfiguriert mit
     * 
     * <li>spaceingHeight
     * <li>titleHeight
     * <li>spaceingAfterTitleHeight
     * <li>scrollButtonsHeight
     * 
     * Layout
     * @see Configurable#configure(Configuration)
     * @param conf Konfigurationsobjekt
     * @throws ConfigurationException
     */
    @Override
    public void configure(Configuration conf) throws ConfigurationException {
        // imageHeight is not read from the configuration, because layout derives it from the image
        // label.
        spaceingHeight = StyleReader.loadPercentageFromConfig(conf, "spaceingHeight",
                spaceingHeight);
        titleHeight = StyleReader.loadPercentageFromConfig(conf, "titleHeight",
                titleHeight);
        spaceingAfterTitleHeight = StyleReader.loadPercentageFromConfig(conf,
                "spaceingAfterTitleHeight", spaceingAfterTitleHeight);
        scrollButtonsHeight = StyleReader.loadPercentageFromConfig(conf,
                "scrollButtonsHeight", scrollButtonsHeight);
    }

}
