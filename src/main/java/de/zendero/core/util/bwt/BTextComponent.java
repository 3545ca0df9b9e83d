/*
 * Renders a block of text inside a component, splitting it at newlines and, in multiline mode,
 * wrapping each line word by word to the component width minus padding on both sides. initLines
 * rebuilds the shared lines array from text whenever setText, getPreferedSize or paintText runs,
 * and the other methods read that array. paintText either draws every line centred vertically, or
 * in scrolling mode draws as many lines as fit and schedules a timer task that moves startLine to
 * the next page, going back to the first line after the end. Subclasses supply paint and decide
 * when to call paintText.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.string.StringUtils;

import java.util.Vector;
import java.util.TimerTask;

public abstract class BTextComponent extends BComponent implements Configurable {

    public final static int ALIGN_LEFT = 0;
    public final static int ALIGN_CENTER = 1;
    public final static int ALIGN_RIGHT = 2;
    private static final Logger log = Logger.getLogger(BTextComponent.class);

    protected String     text;

    protected int alignment = ALIGN_LEFT;
    /**
     * Padding is applied on the left for left alignment and on the right for right alignment. It
     * is taken off both sides of the wrap width and added twice to the preferred height.
     */
    protected int padding = 3; // in px
    protected int lineSpacing = 0;
    /**
     * The lines currently laid out; null until initLines first runs, and replaced as a whole
     * rather than edited.
     */
    private String[] lines = null;
    /**
     * Index of the first line drawn in scrolling mode; only the timer task changes it.
     */
    private int startLine = 0;
    /**
     * Keeps timers from stacking up, since paintText runs on every repaint; the scheduled task
     * clears it when it fires.
     */
    private boolean timerScheduled = false;
    private boolean scrolling = true;
    private boolean multiline = true;

    /**
     * Constructor for BTextComponent.
     */
    public BTextComponent(String text, int alignment) {
        super();
        // setAlignment throws IllegalArgumentException for any value other than the three
        // constants, and setText lays out the lines at once.
        setAlignment(alignment);
        setText(text);
        background = BColor.NONE;
    }

    public BTextComponent() {
        this("", ALIGN_LEFT);
    }

    public BTextComponent(String text) {
        this(text, ALIGN_LEFT);
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * For multiline text the width stays the current width and only the height comes from the
     * wrapped lines; single-line text reports the bounds of the whole unwrapped string.
     */
    public Dimension getPreferedSize() {
        Dimension dimension = null;
        if (multiline) {
            // Rebuilds the lines so the height reflects the current text and width.
            initLines();
            int totalHeight = 0;
            for (int i = 0; i < lines.length; i++) {
                Dimension dim = font.getStringBounds(lines[i]);
                totalHeight += dim.getHeight() + lineSpacing;
            }
            // Each line height plus lineSpacing is summed, then the trailing lineSpacing is subtracted
            // and padding added top and bottom. For example, heights 12+12+12, lineSpacing 2 and
            // padding 3 give 42 - 2 + 6 = 46.
            totalHeight = totalHeight - lineSpacing + padding +
                          padding;
            dimension = new Dimension(getSize().getWidth(),
                                      totalHeight);
        }
        else {
            dimension = font.getStringBounds(text);
        }
        return dimension;
    }

    public void setFont(BFont f) {
        super.setFont(f);
        // A new font changes line heights and wrap points, so the component is resized to its new
        // preferred size.
        setSize(getPreferedSize());
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    protected void paintText(BGraphics g) {
        paintText(g,
                  0);
    }

    /**
     * yOffset marks the top of the area available for text, and the text is centred vertically
     * between it and the bottom.
     */
    protected void paintText(BGraphics g, int yOffset) {
        if (!StringUtils.isEmpty(text)) {
            initLines();
            g.setColor(foreground);
            g.setFont(font);

            Dimension prefSize = getPreferedSize();
            // Example: height 100, yOffset 10 and preferred height 46 give startY = 10 + (100 - 10
            // - 46) / 2 = 32.
            int startY = yOffset + (getSize().getHeight() -
                                    yOffset - prefSize.getHeight()) / 2;
            if (scrolling) {
                // When the text is taller than the space available, drawing starts at yOffset
                // instead of at a centred position above it.
                if (prefSize.getHeight() > getSize().getHeight() -
                                           yOffset) {
                    startY = yOffset;
                }
                // The first line's height is used for every line when deciding whether another
                // line fits.
                int lineSize = font.getStringBounds(lines[0]).getHeight();

                int line = startLine;

                long linesDrawn = 0;
                // A local reference, so the timer task sees this same array even if setText
                // replaces lines in the meantime.
                String[] mylines = lines;

                // A line is drawn only if its start y leaves a full line height below it; with
                // height 100 and line height 12, lines may start at y up to 88.
                final int maxHeight = getSize().getHeight() - lineSize;

                while (startY <= maxHeight &&
                       line < mylines.length) {
                    Dimension dim = font.getStringBounds(mylines[line]);

                    int x;
                    switch (alignment) {
                        case ALIGN_LEFT:
                            x = padding;
                            break;
                        case ALIGN_CENTER:
                            x = (getSize().getWidth() - dim.getWidth()) / 2;
                            break;
                        case ALIGN_RIGHT:
                            x = getSize().getWidth() - padding -
                                dim.getWidth();
                            break;
                        default:
                            // setAlignment already rejects other values, so this branch is not
                            // reached through it.
                            throw new IllegalArgumentException(
                                    "improper alignment: " + alignment);
                    }

                    g.drawString(mylines[line],
                                 x,
                                 startY);
                    startY += (dim.getHeight() + lineSpacing);
                    line++;
                    linesDrawn++;
                }

                final int lastLine = line;
                // Display time grows with the size of the page: 1500 ms per drawn line, plus 2500
                // ms when the page reaches the last line. For example, 3 lines that end the text
                // wait 7000 ms.
                long wait = linesDrawn * 1500;
                if (lastLine == mylines.length) {
                    wait += 2500;
                }
                // Scrolling happens only when not every line fit, and at most one task is pending
                // at a time.
                if (!timerScheduled &&
                    linesDrawn < mylines.length) {
                    timerScheduled = true;
                    // scroll to the next page of lines (or back to the start) after the wait
                    TIMER.schedule(new TimerTask() {
                        public void run() {
                            // The state change and repaint go through the display's invokeLater
                            // rather than running on the timer thread.
                            Display.getDisplay().invokeLater(new Runnable() {
                                public void run() {
                                    // Skips the update when the component is no longer under the
                                    // display's current root container. timerScheduled then stays
                                    // true, so no further page change is scheduled.
                                    if (getRootContainer() == Display.getDisplay().getRootContainer()) {
                                        // After the last page startLine goes back to 0, so the
                                        // pages repeat in a cycle.
                                        if (lastLine < mylines.length) {
                                            startLine = lastLine;
                                        }
                                        else {
                                            startLine = 0;
                                        }
                                        timerScheduled = false;
                                        repaint();
                                    }
                                }
                            });
                        }
                    }, wait);
                }
            }

            else {
                // Non-scrolling mode draws every line, even lines that fall outside the component.
                for (int i = 0; i < lines.length; i++) {
                    Dimension dim = font.getStringBounds(lines[i]);

                    int x;
                    switch (alignment) {
                        case ALIGN_LEFT:
                            x = padding;
                            break;
                        case ALIGN_CENTER:
                            x = (getSize().getWidth() - dim.getWidth()) / 2;
                            break;
                        case ALIGN_RIGHT:
                            x = getSize().getWidth() - padding -
                                dim.getWidth();
                            break;
                        default:
                            // Unknown alignments fall back to left.
                            x = padding;
                    }
                    try {
                        g.drawString(lines[i],
                                     x,
                                     startY);
                    }
                    catch (Exception e) {
                        // A failure drawing one line is logged and the remaining lines are still
                        // drawn.
                        log.error("",
                                  e);
                    }
                    startY += (dim.getHeight() + lineSpacing);
                }
            }

        }
    }

    public BImage getScreenShot() {
        // Paints the component into a new image of its bounds' size, filled with the owner's
        // background, so an owner is required.
        BImage tmp = BMediaFactory.getInstance().createImage(getBounds().getWidth(),
                                                             getBounds().getHeight(),
                                                             getOwner().getBackground());
        BGraphics g = tmp.getGraphics();
        paint(g);
        return tmp;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        switch (alignment) {
            case ALIGN_LEFT:
            case ALIGN_CENTER:
            case ALIGN_RIGHT:
                this.alignment = alignment;
                repaint();
                break;
            default:
                throw new IllegalArgumentException(
                        "improper alignment: " + alignment);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Lines are rebuilt at once with the current font and width, and then a repaint is
        // requested.
        this.text = text;
        initLines();
        repaint();
    }

    public abstract void paint(BGraphics g);

    private void initLines() {
        // Empty text yields an empty array. Single-line mode keeps the whole text as one line
        // without wrapping.
        if (StringUtils.isEmpty(text)) {
            lines = new String[0];
        }
        else {
            String[] mylines;
            if (multiline) {
                mylines = StringUtils.split(text,
                                            "\n");
                // Example: width 200 and padding 3 leave 194 px per line.
                int maxWidth = getSize().getWidth() - padding -
                               padding;

                for (int i = 0; i < mylines.length; i++) {
                    Dimension dim = font.getStringBounds(mylines[i]);

                    // shortenLine replaces line i with its wrapped pieces. The loop then carries
                    // on over the longer array, so the pieces after i are measured again on later
                    // passes.
                    if (dim.getWidth() > maxWidth &&
                        i < mylines.length) {
                        String[] tmp = shortenLine(mylines,
                                                   i,
                                                   maxWidth);
                        mylines = new String[tmp.length];
                        System.arraycopy(tmp,
                                         0,
                                         mylines,
                                         0,
                                         mylines.length);
                    }
                }
            }
            else {
                mylines = new String[]{text};
            }
            lines = mylines;
        }
    }

    /**
     * Greedy word wrap of parts[lineNumber]: words are split on spaces and added to a piece while
     * the piece plus the next word stays narrower than width. Every piece holds at least one word,
     * so a single word wider than width stays as a piece of its own. Returns a new array with the
     * pieces in place of that line and the other lines unchanged.
     */
    protected String[] shortenLine(String[] parts, int lineNumber, int width) {
        String[] splits = StringUtils.split(parts[lineNumber],
                                            " ");
        Vector splitParts = new Vector();
        int k = 0;
        do {
            String splitPart = "";
            do {
                splitPart += splits[k] + " ";
                k++;
            }
            while (k < splits.length &&
                   font.getStringBounds(splitPart +
                                        splits[k]).getWidth() < width);
            splitPart = splitPart.trim();
            splitParts.addElement(splitPart);
        }
        while (k < splits.length);
        // One line becomes splitParts.size() lines, so the array grows by size - 1.
        String[] tmp = new String[parts.length + splitParts.size() - 1];
        if (lineNumber == 0) {
            // For the first line, all parts are copied shifted right by size - 1, and the pieces
            // written afterwards overwrite the original line. Example: ["long line", "b"] with two
            // pieces gives ["long", "line", "b"].
            System.arraycopy(parts,
                             0,
                             tmp,
                             splitParts.size() - 1,
                             parts.length);
        }
        else if (lineNumber == parts.length - 1) {
            // For the last line the parts keep their places, and the pieces then overwrite from
            // lineNumber on, filling the extra slots at the end.
            System.arraycopy(parts,
                             0,
                             tmp,
                             0,
                             parts.length);
        }
        else {
            // Middle line: lines before it stay where they are and lines after it move to just
            // after the pieces. Example: ["a", "long line", "c"], lineNumber 1, two pieces puts
            // "a" at 0, "c" at 3 and the pieces at 1 and 2.
            System.arraycopy(parts,
                             0,
                             tmp,
                             0,
                             lineNumber);
            System.arraycopy(parts,
                             lineNumber + 1,
                             tmp,
                             splitParts.size() + lineNumber,
                             tmp.length - lineNumber - splitParts.size());
        }
        String[] splitPartsArray = new String[splitParts.size()];
        for (int i = 0; i < splitParts.size(); i++) {
            splitPartsArray[i] = (String) splitParts.elementAt(i);
        }
        System.arraycopy(splitPartsArray,
                         0,
                         tmp,
                         lineNumber,
                         splitParts.size());
        return tmp;
    }

    public void configure(Configuration conf) throws ConfigurationException {
        // The text colour is read under the key "font" with the current foreground as the default,
        // and the font under the key "size", both through StyleReader.
        foreground = StyleReader.loadColorFromConfig(conf,
                                                     "font",
                                                     foreground);

        font = StyleReader.loadFontFromConfig(conf,
                                              "size");
    }
}
