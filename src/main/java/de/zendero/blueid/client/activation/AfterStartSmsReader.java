/*
 * Searches the SMS inbox for messages from the sender "BlueID", newest first, and uses the first
 * one that yields a download URI to fetch an activation link and hand it to
 * cryptoThings.initialize. The query runs on the calling thread, while the cursor walk and the
 * network calls run on ThreadPool, which also closes the cursor. context and cryptoThings must be
 * set before start is called, as AfterStartSmsReader_ does.
 */
package de.zendero.blueid.client.activation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.logic.CryptoThings;
import de.zendero.core.util.concurrent.ThreadPool;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AfterStartSmsReader
{

    private static final Logger log = LoggerFactory.getLogger(AfterStartSmsReader.class);
    /**
     * Column names of the SMS content provider; their order in the projection fixes the indices
     * read later (1 is the body, 2 the sent date).
     */
    private final static String ID = "_id";
    private final static String TEXT = "body";
    private final static String SENT = "date_sent";
    private final static String RECEIVED = "date";
    private final static String READ = "read";
    private final static String FROM = "address";
    private final static String SEEN = "seen";

    @Bean
    CryptoThings cryptoThings;
    Context context;


    public void start() {
        Uri uri = Uri.parse("content://sms/inbox");
        String projection[] = new String[]{
                ID,
                TEXT,
                SENT,
                RECEIVED,
                READ,
                SEEN
        };
        String selection = (FROM + " = ?");
        String selectionArgs[] = new String[]{
                "BlueID"
        };
        // Gives "date_sent DESC, date DESC ", so the newest sent message comes first and the
        // received date breaks ties.
        String sortOrder = (((SENT +" DESC, ")+ RECEIVED)+" DESC ");
        try {
            final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return;
            }
            // The pool thread takes ownership of the cursor and closes it in its finally; start
            // returns before any message is read.
            ThreadPool.run(new Runnable() {

                @Override
                public void run() {
                    try {
                    while (cursor.moveToNext()) {
                        String message = cursor.getString(1);
                        AfterStartSmsReader.log.debug(((("got message " + message)+ " ")+ new Date(cursor.getLong(2))));
                        Uri uri = ActivationUtil.extractDownloadUri(message);
                        if ((uri == null)) {
                            continue;
                        }
                        String activationLink = ActivationUtil.getActivationLink(uri);
                        AfterStartSmsReader.log.debug((("got activation link "+ activationLink)));
                        if ((activationLink != null)) {
                            cryptoThings.initialize(activationLink);
                        }
                        // Stops after the first message that has a download URI, even if no link
                        // came back, so older messages are never tried.
                        break;
                    }
                    } finally {
                        cursor.close();
                    }
                }

            }
            );
        } catch (Exception e) {
            // Covers only the query and the hand-off to the pool; exceptions thrown inside the
            // runnable are not caught here.
            log.error("failed to activate", e);
        }
    }

}
