/*
 * Command-line tool that draws characters 0 to 255 of an AWT font side by side into one PNG strip,
 * marks where each character cell starts with a gray pixel in the top row, and writes a ".index"
 * file of per-character offsets and widths taken from that image. main picks the path from the
 * arguments: one argument only indexes an existing image, "-check" as the second argument only
 * loads an image and its index back, and anything else renders, saves, indexes and reloads.
 * writeIndex and createFontFromFile load images through BMediaFactory, so the image provider
 * property must be set before either runs.
 */
package de.zendero.core.util.media;

import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.geom.Rectangle;
import de.zendero.core.util.media.provider.ImageProvider;
import de.zendero.core.util.media.provider.JseImageProvider;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Utility to create image fonts out of the java.awt.Font class.
 */
public class FontImageCreator {

    private static final Logger log = Logger.getLogger(FontImageCreator.class);

    public static void main(final String args[]) throws IOException {
        // With no arguments the usage line is printed and the tool exits with status 0.
        if (args.length == 0) {
            // no parameters given, display helping info
            System.out.println("Syntax: FontImageCreator <filename> <fontname> <fontsize> <fontstyle>");
            System.exit(0);
        }
        // BMediaFactory finds its image provider through this property; a value given with -D wins.
        if (SystemUtils.getProperty(ImageProvider.PROVIDER_PROPERTY) == null) {
            SystemUtils.setProperty(ImageProvider.PROVIDER_PROPERTY, JseImageProvider.class.getName());
        }
        String fileName = args.length > 0 ? args[0] : "font.png";
        if (args.length == 1) {
            // only file name given, generate the index file to a given image
            writeIndex(fileName);
        } else {
            String fontName = args.length > 1 ? args[1] : "Arial";
            // "-check" in the font name position verifies an existing image and index by loading
            // them, then exits without rendering.
            if (fontName.equals("-check")) {
                createFontFromFile(fileName);
                System.exit(0);
            }
            log.debug("creating font...");
            int size = args.length > 2 ? Integer.parseInt(args[2]) : 24;
            // The style is the AWT bit mask, so 0 is plain, 1 bold, 2 italic and 3 bold italic; a
            // non-numeric size or style throws NumberFormatException.
            int style = args.length > 3 ? Integer.parseInt(args[3]) : Font.PLAIN;
            Font font = new Font(fontName, style, size);
            // create the image
            BufferedImage img = createFontImage(font);
            File file = new File(fileName);
            // write it to a file
            ImageIO.write(img, "png", file);
            // generate index table
            log.debug("writing index...");
            // The index is computed from the PNG just written, so it matches the saved file rather
            // than the in-memory image.
            writeIndex(fileName);
            // display some test data
            log.debug("checking files...");
            createFontFromFile(fileName);
        }
    }

    /**
     * Loads an image file, scans for color changes to determine the bounds of each character and
     * writes them to a file with the suffix ".index"
     *
     * @param fileName the name of the image file to be evaluated
     */
    private static void writeIndex(final String fileName) {
        log.info("write index file for " + fileName);
        FileInputStream fis = null;
        BImage img = null;
        try {
            fis = new FileInputStream(fileName);
            img = BMediaFactory.getInstance().createImage(fis);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure stops the tool here, before any index file is written.
            throw new IllegalStateException("cannot read image file " + fileName, e);
        } finally {
            StreamUtils.closeConnection(fis);
        }
        log.debug("generating font from image");
        // A font built from the image alone has to find the character bounds itself, since no
        // index exists yet.
        BFontImpl f = new BFontImpl(img);
        Rectangle bounds[] = f.getCharbounds();
        log.debug("found " + bounds.length + " bounds");
        // Both arrays hold one entry per character code; more than 256 bounds would overrun them.
        byte[] xOffsets = new byte[256];
        byte[] widths = new byte[256];
        int lastPos = 0;
        for (int i = 0; i < bounds.length; i++) {
            // Each offset is relative to the previous character's x, e.g. cells at x 0, 12 and 20
            // give 0, 12 and 8; the byte cast keeps only the low 8 bits, so a delta of 200 is
            // stored as -56.
            xOffsets[i] = (byte) (bounds[i].getX() - lastPos);
            widths[i] = (byte) (bounds[i].getWidth());
            lastPos = bounds[i].getX();
        }
        FileOutputStream fos = null;
        log.info("writing file " + fileName + ".index");
        try {
            fos = new FileOutputStream(fileName + ".index");
            // Offsets are written before widths, and createFontFromFile reads them back in the
            // same order.
            PersistenceUtil.persist(xOffsets, fos);
            PersistenceUtil.persist(widths, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception x) {
                // ignore
            }
        }
        log.info("done!");
    }

    public static BufferedImage createFontImage(final Font f) {
        // The oversized transparent canvas leaves room for all glyphs on a baseline at y 100; the
        // result is cropped from it at the end.
        BufferedImage suggestedSize = new BufferedImage(15000, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) suggestedSize.getGraphics();
        FontRenderContext frc = g.getFontRenderContext();
        g.setFont(f);

        FontMetrics fm = g.getFontMetrics(f);
        char[] asciiCharset = new char[256];
        for (char c = 0; c < asciiCharset.length; c++) {
            asciiCharset[c] = c;
        }
        LineMetrics lm = fm.getLineMetrics(asciiCharset, 0, asciiCharset.length, g);

        int bottom = (int) Math.ceil(fm.getHeight() - lm.getDescent());
        for (char c = 0; c < 256; c++) {
            if (f.canDisplay(c) && !Character.isISOControl(c)) {
                TextLayout tl = new TextLayout(Character.toString(c), f, frc);
                if (Math.ceil(Math.abs(tl.getBounds().getY() - 0.5)) > bottom) {
                    bottom = (int) (tl.getBounds().getHeight() + 1);
                }
            }
        }
        // Horizontal pen position; each character's cell starts here.
        int lastX = 0;
        for (char c = 0; c < 256; c++) {
            // draw gray line
            g.setColor(new Color(204, 204, 204, 204));
            // One marker pixel is drawn at lastX - 1 before every code point, skipped ones
            // included, so each of the 256 codes gets a marker; for code 0 it lies off the canvas
            // at x -1.
            g.drawLine(lastX - 1, 0, lastX - 1, 0);
            if (!f.canDisplay(c) || Character.isISOControl(c)) {
                // A character that cannot be drawn still gets a one-pixel cell, which keeps the
                // marker count at 256.
                lastX++;
                // this char could not be rendered, skip it
                continue;
            }
            fm.getLineMetrics(new char[]{c}, 0, 1, g);
            // draw white text
            g.setColor(Color.WHITE);
            java.awt.Rectangle rr = f.createGlyphVector(frc, c + "").getPixelBounds(frc, 0F, 0F);
            // Negative pixel bounds mean the glyph reaches left of its origin, so the pen moves
            // right by that much; x -2 shifts lastX by 2 to avoid overlapping the previous cell.
            if (rr.getX() < 0) {
                lastX -= Math.round(rr.getX());
            }
            g.drawString(c + "", lastX, 100);
            // The advance is the larger of the advance width and the glyph's right pixel edge,
            // e.g. advance 10 with pixels reaching 12 gives 12.
            long w = Math.max(g.getFontMetrics().charWidth(c), Math.round(rr.getX() + rr.getWidth()));
            lastX += w;
        }
        // draw last dark gray line
        g.setColor(new Color(204, 204, 204, 204));
        // The closing marker is five pixels wide, from lastX - 1 to lastX + 3.
        g.drawLine(lastX - 1, 0, lastX + 3, 0);

        // remove margins
        log.info("" + System.getProperty("os.name", "").toUpperCase());
        if (!System.getProperty("os.name", "").toUpperCase().equals("LINUX")) {
            // linux works correct without these cavities??
            lastX++;
        }
        // Scanning starts at row 1 because row 0 holds the markers; the result is the row just
        // above the topmost glyph pixel.
        int bounds = getLimit(suggestedSize, 1, true);
        Image line = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(suggestedSize.getSource(), new CropImageFilter(0, 0, suggestedSize.getWidth(), 1)));
        // The marker row is copied down to that row, so after cropping it becomes the image's top
        // row.
        suggestedSize.getGraphics().drawImage(line, 0, bounds, null);

        // Scanning up from the last row gives the row just below the lowest glyph pixel, used as
        // an exclusive bottom.
        int maxHeight = getLimit(suggestedSize, suggestedSize.getHeight() - 1, false);
        BufferedImage result = new BufferedImage(lastX, maxHeight - bounds, BufferedImage.TYPE_INT_ARGB);
        // Drawing at -bounds shifts the marker row to y 0.
        result.getGraphics().drawImage(suggestedSize, 0, -bounds, null);

        return result;
    }

    /**
     * Scans whole rows from index, downward when invert is true and upward otherwise, and returns
     * the row before or after the first row with any pixel other than 0; if none is found it
     * returns where the scan stopped, the image height or 0.
     */
    private static int getLimit(final BufferedImage img, int index, final boolean invert) {
        if (invert) {
            for (; index < img.getHeight(); index++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    if (img.getRGB(x, index) != 0) {
                        return index - 1;
                    }
                }
            }
        } else {
            for (; index > 0; index--) {
                for (int x = 0; x < img.getWidth(); x++) {
                    if (img.getRGB(x, index) != 0) {
                        return index + 1;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns a Font object based on the image and the index table in fontFileName.index.
     *
     * @param fontFileName the name of the image file
     * @return the new font
     * @throws IOException if an IO error occurs
     */
    private static BFont createFontFromFile(final String fontFileName) throws IOException {
        byte[] xOffsets = null;
        byte[] widths = null;
        FileInputStream is = new FileInputStream(fontFileName + ".index");
        try {
            xOffsets = (byte[]) PersistenceUtil.resurrect(byte[].class, is);
            widths = (byte[]) PersistenceUtil.resurrect(byte[].class, is);
        } catch (IOException e) {
            // A read error only leaves the arrays null, which the check below reports as a
            // corrupted index.
            e.printStackTrace();
        } finally {
            StreamUtils.closeConnection(is);
        }
        if (xOffsets == null || widths == null) {
            throw new IOException("index file corrupted!");
        }
        log.debug("using index information");
        // The image stream opened here is closed by BMediaFactory.createImage(InputStream) after
        // it is read.
        return new BFontImpl(BMediaFactory.getInstance().createImage(new FileInputStream(fontFileName)), xOffsets, widths);
    }

}
