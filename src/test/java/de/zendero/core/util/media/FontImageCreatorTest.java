package de.zendero.core.util.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontImageCreatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes the strip and index from a font of the machine, then reads the widths back from the
     * index and through BMediaFactory and BFontImpl.
     */
    @Test
    public void writesStripAndIndexThatLoadBack() throws Exception {
        File png = new File(folder.getRoot(), "font.png");
        FontImageCreator.main(new String[]{png.getPath(), "DejaVu Sans", "16", "0"});

        byte[] offsets;
        byte[] widths;
        InputStream in = new FileInputStream(png.getPath() + ".index");
        try {
            offsets = (byte[]) PersistenceUtil.resurrect(byte[].class, in);
            widths = (byte[]) PersistenceUtil.resurrect(byte[].class, in);
        } finally {
            in.close();
        }
        assertEquals(256, widths.length);
        // a control character only takes its 1 pixel slot, which is the delimiter
        assertEquals(0, widths['\n']);
        assertTrue(widths['i'] > 0);
        assertTrue(widths['W'] > widths['i']);

        BImage strip = BMediaFactory.getInstance().createImage(new FileInputStream(png));
        BFontImpl font = new BFontImpl(strip, offsets, widths);
        assertEquals(widths['A'], font.getCharWidth('A'));
        // one pixel of spacing after each character
        assertEquals(widths['A'] + widths['W'] + 2, font.getStringBounds("AW").getWidth());
        assertEquals(strip.getHeight() - 2, font.getCharHeight());
        // scanning the strip's delimiters gives the widths the index holds
        assertEquals(widths['W'], new BFontImpl(strip).getCharWidth('W'));
    }
}
