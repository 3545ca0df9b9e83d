/*
 * Turns a log event from Alert into an Android dialog. It takes the parameter map from the event's
 * first argument, inflates a custom title panel, adds each button whose text and handler are both
 * in the map, and posts building and showing the dialog to the main looper of the application's
 * activity context. When no button was given, a plain OK button is added, and the logging thread
 * may block until OK is pressed. The two ValueHolder flags, guarded by the dialogShowedUp monitor,
 * carry that handshake between the UI thread and the logging thread.
 */
package de.zendero.blueid.client.log;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.AppenderBase;

import de.zendero.blueid.client.BlueIDApplication;
import de.zendero.blueid.client.R;
import de.zendero.blueid.client.logic.ValueHolder;
import de.zendero.core.util.callback.CallbackHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertAppender extends AppenderBase<LoggingEvent> {

	public static final String ALERT_INSTANCE = "alert_instance";
	public static final String CREATION_CALLBACK = "creation_callback";
	public static final String NEGATIVE_BTN_HANDLER = "negative_button_handler";
	public static final String NEGATIVE_BTN_TEXT = "negative_button_text";
	public static final String NEUTRAL_BTN_HANDLER = "neutral_button_handler";
	public static final String NEUTRAL_BTN_TEXT = "neutral_button_text";
	public static final String POSITIVE_BTN_HANDLER = "positive_button_handler";
	public static final String POSITIVE_BTN_TEXT = "positive_button_text";
	public static final String TITLE = "title";
	private static final Logger log = LoggerFactory.getLogger(AlertAppender.class);
	
	public AlertAppender() {
		log.debug("here i am");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void append(LoggingEvent event) {

		// Each event handled here must carry a Map as its first argument, as Alert.show()
		// provides; any other event fails at this array access or cast.
		final Map params = (Map)event.getArgumentArray()[0];
		// The dialog uses the activity context held by the application, not the context stored in
		// Alert.
		final Context context = BlueIDApplication.getActivityContext();
		String title = (String)params.get(TITLE);
		final Alert alert = (Alert)params.get(ALERT_INSTANCE);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout titleTopPanel = (LinearLayout) inflater.inflate(R.layout.top_panel, null);
		ImageView icon = (ImageView) titleTopPanel.findViewById(R.id.icon1);
		icon.setImageResource(R.drawable.alerts_warning);
		TextView titleView = (TextView) titleTopPanel.findViewById(R.id.title);
		titleView.setText(title);
		
		final String message = event.getMessage(); 
		final TextView messageView = (TextView)titleTopPanel.findViewById(R.id.message);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(titleTopPanel);
		// The dialog cannot be cancelled, so it closes only through one of its buttons.
		builder.setCancelable(false);
		
		boolean hasButton = false;
		boolean hasOkButton = false;
		
		// dialogShowedUp is set by the UI thread once the dialog is shown and also serves as the
		// lock for the OK wait; waitOver turns true when OK is pressed.
		final ValueHolder<Boolean> dialogShowedUp = new ValueHolder<Boolean>(false);
		final ValueHolder<Boolean> waitOver = new ValueHolder<Boolean>(false);
		
		// A button is added only when both its text and its handler are present, so a
		// with...Button call left without a handler shows no button.
		if (params.containsKey(POSITIVE_BTN_TEXT) && params.containsKey(POSITIVE_BTN_HANDLER)){
			log.debug("has positive button!");
			builder.setPositiveButton((String)params.get(POSITIVE_BTN_TEXT), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					((CallbackHandler)params.get(POSITIVE_BTN_HANDLER)).handle(alert);
				}
			});
			hasButton = true;
		}
		if (params.containsKey(NEGATIVE_BTN_TEXT) && params.containsKey(NEGATIVE_BTN_HANDLER)){
			log.debug("has negative button!");
			builder.setNegativeButton((String)params.get(NEGATIVE_BTN_TEXT), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					((CallbackHandler)params.get(NEGATIVE_BTN_HANDLER)).handle(alert);
				}
			});
			hasButton = true;
		}
		if (params.containsKey(NEUTRAL_BTN_TEXT) && params.containsKey(NEUTRAL_BTN_HANDLER)){
			log.debug("has neutral button!");
			builder.setNeutralButton((String)params.get(NEUTRAL_BTN_TEXT), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					((CallbackHandler)params.get(NEUTRAL_BTN_HANDLER)).handle(alert);
				}
			});
			hasButton = true;
		}
		
		// This fallback OK button is the only one that takes part in the blocking wait, so dialogs
		// with their own buttons never block the logging thread.
		if (!hasButton){
			hasOkButton = true;
			builder.setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// waitOver is set inside the lock before notify, so a waiter that checks the
					// flag under the same lock cannot miss the signal.
					synchronized (dialogShowedUp) {
						waitOver.setValue(true);
						dialogShowedUp.notify();	
					}
				}
			});
		}

		// append runs on whatever thread logged, so the views and the dialog are touched only in
		// this task posted to the main looper.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try{
					// Linkify makes links and similar patterns in the message clickable, and the
					// movement method lets the text view react to taps on them.
					SpannableString spannableString = new SpannableString(message);
					Linkify.addLinks(spannableString, Linkify.ALL);
					messageView.setText(spannableString);
					messageView.setMovementMethod(LinkMovementMethod.getInstance());
					AlertDialog dialog = builder.create();
					// The callback gets the dialog before it is shown, so callers can adjust it.
					CallbackHandler creationCallback = (CallbackHandler)params.get(CREATION_CALLBACK);
					if (creationCallback != null){
						creationCallback.handle(dialog);
					}
					dialog.show();
					dialogShowedUp.setValue(true);
				}
				catch (Throwable t){
					// Catching here keeps a failure to show the dialog from propagating out of the
					// posted task on the main thread.
					log.error("failed to show alert", t);
				}
			}
		});
		
		if (hasOkButton) {
			
			// This is read once, without the lock, right after posting. If the posted task has not
			// yet shown the dialog, append returns without waiting. When append runs on the main
			// thread, the task cannot have run yet, so that thread never waits here.
			if (dialogShowedUp.getValue()){
				
				//we need to wait for ok
				synchronized (dialogShowedUp) {
					// wait and notify both require holding the dialogShowedUp monitor. Waiting ends
					// once OK was pressed (even before this wait began), or on an interrupt.
					try {
						while (!waitOver.getValue()) {
							dialogShowedUp.wait();
						}
					} catch (InterruptedException e) {
						log.debug("waitForOk was interrupted", e);
					}
				}
			}
		}
		
	}
	
	

}
