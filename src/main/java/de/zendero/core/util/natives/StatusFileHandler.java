/*
 * Keeps a small status or value in a single text file. The ON and OFF setters write "1" or "0",
 * getStatus reads the status back from the first character, and getValue and setValue handle free
 * text. Each call opens and closes the file again, so nothing stays open between calls. I/O
 * failures, a missing file among them, are logged and not thrown.
 */
package de.zendero.core.util.natives;

import de.zendero.core.util.log.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class StatusFileHandler {
    private static final Logger log = Logger.getLogger(StatusFileHandler.class);

    private String filename = "";
    private FileWriter fw = null;
    private FileReader fr = null;

    public StatusFileHandler(String filename) {
        this.filename = filename;
    }

    /**
     * Closing an already closed writer or reader again has no effect, so the finally blocks can
     * call this after a successful close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            log.error("IOException", e);
        }
    }

    public void setON() throws FileNotFoundException {
        try {
            // FileWriter truncates the file, so the previous content is replaced and not added to.
            this.fw = new FileWriter(this.filename);
            this.fw.write("1\n");
            this.fw.flush();
            this.fw.close();
        } catch (IOException e) {
            log.error("IOException", e);
        } finally {
            // Also closes the writer when write or flush threw before the explicit close.
            closeQuietly(this.fw);
        }
    }

    public void setOFF() throws FileNotFoundException {
        try {
            this.fw = new FileWriter(this.filename);
            this.fw.write("0\n");
            this.fw.flush();
            this.fw.close();
        } catch (IOException e) {
            log.error("IOException", e);
        } finally {
            closeQuietly(this.fw);
        }
    }


    public boolean getStatus() throws FileNotFoundException {
        boolean status = false;
        try {
            this.fr = new FileReader(this.filename);
            // read() returns -1 on an empty file; cast to char this is U+FFFF, not '1', so the
            // status is false.
            char input = (char) this.fr.read();
            if (input == '1') {
                status = true;
            }
            this.fr.close();
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, an IOException, so it lands here and
            // the status stays false.
            log.error("IOException", e);
        } finally {
            closeQuietly(this.fr);
        }
        return status;
    }

    @SuppressWarnings("resource")
    public String getValue() {
        StringBuffer out = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(this.filename));
            String data = null;
            // readLine strips line endings, so the lines are joined with nothing between them: a
            // file holding "1\n" gives "1", and "a\nb\n" gives "ab".
            while ((data = reader.readLine()) != null) {
                out.append(data);
            }

        } catch (FileNotFoundException ex) {
            log.error("FileNotFoundException", ex);
        } catch (IOException ex) {
            log.error("IOException", ex);
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException ex) {
                    log.error("", ex);
                }
        }

        // Gives an empty string if the file is missing or empty.
        return out.toString();
    }

    public void setValue(String value) throws FileNotFoundException {
        try {
            this.fw = new FileWriter(this.filename);
            // Written exactly as given, with no newline added, so a later getStatus sees only its
            // first character.
            this.fw.write(value);
            this.fw.flush();
            this.fw.close();
        } catch (IOException e) {
            log.error("IOException", e);
        } finally {
            closeQuietly(this.fw);
        }
    }
}
