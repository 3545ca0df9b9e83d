/*
 * Builds a dialog request as a chain of calls and sends it as a log call on the "ALERT" logger,
 * passing a parameter map as the single argument that AlertAppender reads to build the dialog.
 * error(), info() or warn() starts an AlertLogBuilder, whose constructor stores a title chosen by
 * level and this Alert in the map. The with... methods then add a message, code, title, buttons
 * and a creation callback, and show() logs at the builder's level. When a button is clicked, its
 * handler receives this Alert through the map. The context field must be set before any builder is
 * made.
 */
package de.zendero.blueid.client.log;

import android.app.Activity;

import ch.qos.logback.classic.Level;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.core.util.callback.CallbackHandler;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class Alert {

	private static final Logger alertLog = LoggerFactory.getLogger("ALERT");
	
	Activity context;
	
	@Bean
	SendFeedbackCallbackHandler sendFeedbackCallbackHandler;
	
	/**
	 * Ignores its argument; used for buttons that should only close the dialog, such as the OK
	 * button added by withSendFeedbackOption.
	 */
	private CallbackHandler doNothingCallbackHandler = new CallbackHandler() {
		
		@Override
		public void handle(Object param) {
		}
	};
	
	/**
	 * show() appends a code to the title only when code is above -1, so a code of 0 is still
	 * shown.
	 */
	public static final int NO_CODE = -1;
	
	/**
	 * Returned by the with...Button methods after the button text is stored. One of its two
	 * methods must then be called to store a handler under handlerKey, because AlertAppender shows
	 * a button only when both its text and its handler are present. Either method returns the
	 * parent builder so the chain can go on.
	 */
	public class ButtonBuilder {

		private Alert.AlertLogBuilder alertLogBuilder;
		private String handlerKey;
		private Map map;
		
		ButtonBuilder (Alert.AlertLogBuilder alertLogBuilder, String handlerKey, Map map){
			this.alertLogBuilder = alertLogBuilder;
			this.handlerKey = handlerKey;
			this.map = map;
		}
		
		public AlertLogBuilder withCallbackHandler(CallbackHandler callbackHandler) {
			map.put(handlerKey, callbackHandler);
			return this.alertLogBuilder;
		}
		
		public AlertLogBuilder withoutCallbackHandler() {
			map.put(handlerKey, Alert.this.doNothingCallbackHandler);
			return this.alertLogBuilder;
		}
		
	}
	
	public class AlertLogBuilder {
		
		String message;
		HashMap map = new HashMap();
		int code = NO_CODE;
		Level level;
		
		@SuppressWarnings("unchecked")
		AlertLogBuilder(Level level){
			
			// Throwing here, before any map entry is made, means no builder can exist without
			// resources to look up its title.
			if (context == null){
				throw new RuntimeException("no context found! did you inject an instance of this class with AndroidAnnotations?");
			}
			
			this.level = level;
			
			// A level not matched below, such as DEBUG, keeps this info title.
			int stringId = R.string.alert_title_info;
			
			if (Level.ERROR.equals(level)){
				stringId = R.string.alert_title_error;
			}
			else if (Level.INFO.equals(level)){
				stringId = R.string.alert_title_info;
			}
			else if (Level.WARN.equals(level)){
				stringId = R.string.alert_title_warning;
			}
			
			map.put(AlertAppender.TITLE, context.getResources().getString(stringId));
			// The appender reads this back so button handlers can be called with this Alert.
			map.put(AlertAppender.ALERT_INSTANCE, Alert.this);
		}
		
		/**
		 * OK goes on the positive button and only closes the dialog, while the negative button
		 * sends feedback. A later withPositiveButton or withNegativeButton overwrites these map
		 * entries, and this call overwrites earlier ones.
		 */
		public AlertLogBuilder withSendFeedbackOption(){
			map.put(AlertAppender.POSITIVE_BTN_TEXT, context.getResources().getString(R.string.button_ok));
			map.put(AlertAppender.POSITIVE_BTN_HANDLER, doNothingCallbackHandler);
			map.put(AlertAppender.NEGATIVE_BTN_TEXT, context.getResources().getString(R.string.feedback_send_button));
			map.put(AlertAppender.NEGATIVE_BTN_HANDLER, sendFeedbackCallbackHandler);
			return this;
		}
		
		public AlertLogBuilder withCode(int code){
			this.code = code;
			return this;
		}
		
		public AlertLogBuilder withTitle(String title){
			map.put(AlertAppender.TITLE, title);
			return this;
		}
		
		public AlertLogBuilder withMessage(String message){
			this.message = message;
			return this;
		}
		
		public ButtonBuilder withPositiveButton(String message){
			map.put(AlertAppender.POSITIVE_BTN_TEXT, message);
			return new ButtonBuilder(this, AlertAppender.POSITIVE_BTN_HANDLER, map);
		}
		
        public ButtonBuilder withNegativeButton(String message){
        	map.put(AlertAppender.NEGATIVE_BTN_TEXT, message);
			return new ButtonBuilder(this, AlertAppender.NEGATIVE_BTN_HANDLER, map);
		}
        
        public ButtonBuilder withNeutralButton(String message){
        	map.put(AlertAppender.NEUTRAL_BTN_TEXT, message);
			return new ButtonBuilder(this, AlertAppender.NEUTRAL_BTN_HANDLER, map);
		}
        
        public AlertLogBuilder withCreationCallback(CallbackHandler callback){
        	map.put(AlertAppender.CREATION_CALLBACK, callback);
        	return this;
        }
		
		public void show(){
			
			// Example: code 1064 on an error alert gives the error title, a space, and
			// alert_title_code formatted with 1064.
			StringBuilder txt = new StringBuilder((String)map.get(AlertAppender.TITLE));
			if (code>-1){
				txt.append(" ");
				txt.append(context.getResources().getString(R.string.alert_title_code, code));
				map.put(AlertAppender.TITLE, txt.toString());
			}
			// A level outside these four logs nothing, so no dialog appears.
			if (Level.DEBUG.equals(level)){
				alertLog.debug(this.message, map);
			}
			else if (Level.ERROR.equals(level)){
				alertLog.error(this.message, map);
			}
			else if (Level.INFO.equals(level)){
				alertLog.info(this.message, map);
			}
			else if (Level.WARN.equals(level)){
				alertLog.warn(this.message, map);
			}
		}
		
		/**
		 * Returns the same builder so chains read better; it changes nothing.
		 */
		public AlertLogBuilder and() {
			return this;
		}
		
	}
	
	public AlertLogBuilder error(){
		return new AlertLogBuilder(Level.ERROR);
	}
	
	public AlertLogBuilder info(){
		return new AlertLogBuilder(Level.INFO);
	}
	
	public AlertLogBuilder warn(){
		return new AlertLogBuilder(Level.WARN);
	}
}
