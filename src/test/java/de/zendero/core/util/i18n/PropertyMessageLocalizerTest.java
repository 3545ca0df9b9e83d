package de.zendero.core.util.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PropertyMessageLocalizerTest {

    @Test
    public void looksUpAndFillsInParameters() {
        MessageLocalizer localizer = new PropertyMessageLocalizer(
                "# comment\ngreeting=Hallo {0}, du hast {1} Tickets\nplain = ohne\n");
        assertEquals("ohne", localizer.getMessage("plain"));
        assertEquals("Hallo Anna, du hast 3 Tickets",
                localizer.getMessage("greeting", new Object[]{"Anna", Integer.valueOf(3)}));
        assertNull(localizer.getMessage("missing"));
    }
}
