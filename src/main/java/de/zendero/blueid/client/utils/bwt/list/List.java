package de.zendero.blueid.client.utils.bwt.list;

import de.zendero.core.util.bwt.BButton;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.BImageLabel;
import de.zendero.core.util.bwt.BLabel;
import de.zendero.core.util.bwt.BTextButton;
import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.bwt.layout.ListLayout;
import de.zendero.core.util.media.BImage;

import java.util.Vector;

/**
 * A titled list of elements followed by options, shown as one button per row. Choosing a row
 * sends a BActionEvent whose source is the element or option of that row.
 */
public class List {

    private final String title;
    private final String description;
    private final BImage image;
    private final BContainer container = new BContainer();

    private ListStrategy listStrategy;
    private Vector entries = new Vector();
    private Vector options = new Vector();
    private BActionListener actionListener;
    private int selectedIndex = 0;
    /** the buttons of the entries, in row order, for the selection */
    private Vector entryButtons = new Vector();

    public List(String title, String description, BImage image) {
        this.title = title;
        this.description = description;
        this.image = image;
        container.setLayout(new ListLayout());
    }

    public void setListStrategy(ListStrategy listStrategy) {
        this.listStrategy = listStrategy;
    }

    /**
     * The entries are ordered by the strategy; refresh shows them.
     */
    public void loadEntriesAndOptions(Vector entries, Vector options) {
        this.entries = listStrategy.sortList(entries);
        this.options = options;
    }

    public void setActionListener(BActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * @return the row of the entry chosen last, or the one set with setSelectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Moves the focus to the entry in that row; an index outside the entries only is stored.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (selectedIndex >= 0 && selectedIndex < entryButtons.size()) {
            container.setFocus((BButton) entryButtons.elementAt(selectedIndex));
        }
    }

    /**
     * Rebuilds the rows from the loaded entries and options.
     */
    public void refresh() {
        container.removeAll();
        entryButtons.removeAllElements();
        if (image != null) {
            container.add(new BImageLabel(image));
        }
        container.add(new BLabel(title));
        container.add(new BLabel(description));
        for (int i = 0; i < entries.size(); i++) {
            Object element = entries.elementAt(i);
            BImage img = listStrategy.isMarked(element) ? listStrategy.getMarkerImage(element) : listStrategy.getImage(element);
            BButton button = createButton(listStrategy.getText(element), img, element, i);
            entryButtons.addElement(button);
            container.add(button);
        }
        for (int i = 0; i < options.size(); i++) {
            Option option = (Option) options.elementAt(i);
            container.add(createButton(option.getLabel(), option.getImage(), option, -1));
        }
    }

    public BContainer getContainer() {
        return container;
    }

    /**
     * @param row the entry row the button selects, -1 for an option
     */
    private BButton createButton(final String text, BImage img, final Object element, final int row) {
        BTextButton button = new BTextButton(text, img);
        button.setActionListener(new BActionListener() {
            public void actionPerformed(BActionEvent event) {
                if (row >= 0) {
                    selectedIndex = row;
                }
                if (actionListener != null) {
                    actionListener.actionPerformed(new BActionEvent(BActionEvent.ACTION_LIST, text, element));
                }
            }
        });
        return button;
    }
}
