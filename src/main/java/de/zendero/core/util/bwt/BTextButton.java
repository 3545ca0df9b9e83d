/*
 * Draws a button as a filled rectangle with an optional white frame and a centred label,
 * optionally preceded by an image. The normal and disabled states use one colour pair, while the
 * focused and pressed states use the active pair. The preferred size comes from the label's font
 * bounds plus room for the image.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;

public class BTextButton extends BButton {

    /**
     * The active pair is used by paintFocused and paintPressed in place of the normal colours.
     */
    private BColor backgroundActive = new BColor(153, 255, 255, 255);
    private BColor foregroundActive = new BColor(102, 102, 102);
    private BImage img = null;
    private boolean drawFrame = true;
    /**
     * Null until setClickSound is called.
     */
    private BAudioClip clickSound;

    public BTextButton(String s) {
        super(s);
        this.background = new BColor(89, 255, 255, 255);
        this.foreground = new BColor(204, 204, 204);
    }

    public BTextButton(String s, BImage img) {
        this(s);
        this.img = img;
    }

    @Override
    protected boolean paintPressed() {
        // True only when at least one active colour differs from its normal counterpart.
        return !this.backgroundActive.equals(background) || !this.foregroundActive.equals(foreground);
    }

    public boolean isDrawFrame() {
        return this.drawFrame;
    }

    public void setDrawFrame(boolean drawFrame) {
        this.drawFrame = drawFrame;
    }

    public BColor getBackgroundActive() {
        return this.backgroundActive;
    }

    public void setBackgroundActive(BColor backgroundActive) {
        this.backgroundActive = backgroundActive;
    }

    public BColor getForegroundActive() {
        return this.foregroundActive;
    }

    public void setForegroundActive(BColor foregroundActive) {
        this.foregroundActive = foregroundActive;
    }

    @Override
    public BAudioClip getClickSound() {
        return this.clickSound;
    }

    public void setClickSound(BAudioClip ac) {
        this.clickSound = ac;
    }

    @Override
    public Dimension getPreferedSize() {
        Dimension stringSize = font.getStringBounds(getLabel());
        // The image takes 1.5 times its width; for example, a 60×12 label and a 16 wide image give
        // 60 + 24 + 8 = 92 by 12 + 6 = 18.
        int imgWidth = this.img != null ? (int) (this.img.getWidth() * 1.5) : 0;
        return new Dimension(stringSize.getWidth() + imgWidth + 8, stringSize.getHeight() + 6);
    }

    @Override
    public void paintDisabled(BGraphics g) {
        paintButton(g, this.foreground, this.background);
    }

    @Override
    protected void paintFocused(BGraphics g) {
        paintButton(g, this.foregroundActive, this.backgroundActive);
    }

    @Override
    public void paintPressed(BGraphics g) {
        paintButton(g, this.foregroundActive, this.backgroundActive);
    }

    @Override
    public void paintNormal(BGraphics g) {
        paintButton(g, this.foreground, this.background);
    }

    /**
     * The parameters shadow the colour fields, so each state chooses which pair is painted.
     */
    private void paintButton(BGraphics g, BColor foreground, BColor background) {
        Dimension stringSize = font.getStringBounds(this.getLabel());
        g.setColor(background);
        g.fill();
        g.setColor(BColor.WHITE);
        // The frame is always white, whatever the state colours are.
        if (this.drawFrame)
            g.draw(new Rectangle(0, 0, this.getSize().getWidth(), this.getSize().getHeight()));
        g.setFont(font);
        g.setColor(foreground);
        if (this.img != null) {
            // The image and label are centred as one block, label width plus 1.5 times image
            // width: a button 100 wide with label 60 and image 16 gives space 8, the image at x 8
            // and the label at x 32.
            int space = ((this.getBounds().getWidth() - stringSize.getWidth()) - (int) (this.img.getWidth() * 1.5)) / 2;
            g.drawImage(this.img, space, ((this.getBounds().getHeight()) - this.img.getHeight()) / 2);
            g.drawString(getLabel(), (int) (this.img.getWidth() * 1.5) + space, ((this.getBounds().getHeight()) - stringSize.getHeight()) / 2);
        } else {
            // Without an image, the label is centred on both axes.
            g.drawString(getLabel(), (this.getBounds().getWidth() - stringSize.getWidth()) / 2, ((this.getBounds().getHeight()) - stringSize.getHeight()) / 2);
        }
    }

}
