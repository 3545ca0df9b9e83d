package de.zendero.blueid.client.l10n;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;
import com.viewpagerindicator.R;

import de.zendero.blueid.data.exception.InitalizeException;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class LocalizationUtil {

	private static final Logger log = LoggerFactory.getLogger(LocalizationUtil.class);
	
	Context context;
	
	/**
	 * converts an android resource id to string
	 * @param id resource id
	 * @return resolved string
	 */
	public String getMessage(int id) {
		// Throws Resources.NotFoundException for an unknown id. context must already be set, which
		// LocalizationUtil_ does on construction and on rebind.
		return context.getResources().getString(id);
	}

	/**
	 * converts an android resource id to a formatted string
	 * @param id resource id
	 * @param params format arguments
	 * @return resolved string
	 */
	public String getMessage(int id, String... params) {
		// The String array is passed as the Object varargs of getString, so each element fills one
		// format placeholder in order.
		return context.getResources().getString(id, params);
	}

	/**
	 * joins a list of localized strings to a complete sentence.
	 * TODO: this method must be more sophisticated to deal with different languages.
	 * 
	 * @param sb builder the non-empty strings are appended to, each preceded by a space.
	 * @param strings list of string to join.
	 * @return joined string
	 */
	public String concatenate(StringBuilder sb, String... strings){
		// Empty entries are skipped, so no double spaces appear. Every kept entry gets a leading
		// space, e.g. ("a", "", "b") on an empty builder gives " a b".
		for (String s:strings){
			if (!StringUtils.isEmpty(s)){
				sb.append(" ");
				sb.append(s);
			}
		}
		return sb.toString();
	}
	
	/** 
	 * logs an error message and returns the message
	 * @param msg message to log
	 * @return the given message
	 */
	public LocalizedMessage loggedError(LocalizedMessage msg){
		// Produces e.g. "(err1064) <message text>", so the numeric code can be matched in the
		// logs.
		log.error("(err"+msg.getCode()+") " +msg.getMessage());
		return msg;
	}

	/** 
	 * logs an error message together with its cause and returns the message
	 * @param msg message to log
	 * @param throwable cause to log
	 * @return the given message
	 */
	public LocalizedMessage loggedError(LocalizedMessage msg, Throwable throwable){
		log.error("(err"+msg.getCode()+") " +msg.getMessage(), throwable);
		return msg;
	}

	
	/**
	 * converts an InitalizeException into a localized message
	 * TODO: BEST PRACTICE logError(code, msg);
	 * 
	 * @param e exception to convert
	 * @return localized message
	 */
	public LocalizedMessage getInitializeExceptionMsg(InitalizeException e) {
		LocalizedMessage result;
		int code;
		String what;
	
		// which message does the user get? More elaborate codes should map onto better messages.
		switch (e.getErrorCode()){
		case InitalizeException.MD_ALREADY_EXISTS:
			code = 1064;
			what = this.getMessage(R.string.mobile_alreadyExists);
			break;
		case InitalizeException.MD_REVOKED:
			code = 1063;
			what = this.getMessage(R.string.mobile_revoked);
			break;
		case InitalizeException.MD_NOT_EXISTS:
			code = 1065;
			what = this.getMessage(R.string.mobile_notExists);
			break;
		// Code 0 and unknown codes show the same text but keep distinct codes 1066 and 1067, so
		// the logs can tell them apart.
		case InitalizeException.UNKNOWN_REASON:
			code = 1066;
			what = this.getMessage(R.string.mobile_generalError);
			break;
		default:
			code = 1067;
			what = this.getMessage(R.string.mobile_generalError);
		}
		
		result = loggedError(new LocalizedMessage(code, what), e);
		return result;
	}
	
	/**
	 * converts a certificateException to a localized message
	 * TODO: BEST PRACTICE logError(code, msg);
	 * 
	 * @param e CertificateException
	 * @param who: e.g. "private/mobile communication" or "ticket service" 
	 * @return message
	 */
	public LocalizedMessage getCertificateExceptionMsg(CertificateException e, String who) {
		LocalizedMessage result = null;
		String msg;
		// why stays null in the default branch, leaving only who and what for the sentence.
		String what = null;
		String why = null;
		int code;

		// which message does the user get? More elaborate codes should map onto better messages.
		switch (e.getErrorCode()){
		case CertificateException.CERT_NOT_VALID_YET:
			what = this.getMessage(R.string.certificateOrTicket_notValidYet);
			why = this.getMessage(R.string.certificate_checkTimeSettings);
			code = 1077;
			break;
		case CertificateException.CERT_NOT_VALID_ANY_MORE:
			what = this.getMessage(R.string.certificateOrTicket_notValidAnymore);
			why = this.getMessage(R.string.certificate_checkTimeSettings);
			code = 1078;
			break;
		default:
			what = this.getMessage(R.string.certificate_notTrusted);
			code = 1079;

		}
		
		// who comes first, so the sentence reads subject, then problem, then the hint about time
		// settings.
		msg = concatenate(new StringBuilder(), who, what, why);
		result = loggedError(new LocalizedMessage(code, msg), e);
		
		return result;
	}

	/**
	 * converts a IOException within trustcenter communication to a localized message
	 * TODO: BEST PRACTICE logError(code, msg);
	 * 
	 * @param e
	 * @return message
	 */
	public LocalizedMessage getTrustCenterIOExceptionMsg(IOException e) {
		LocalizedMessage result = null;
		String msg;
		String who = getMessage(R.string.connection_subject);
		String to = getMessage(R.string.connection_toCertsigner);
		String what = getMessage(R.string.connection_couldNotBeEstablished);
		int code = 1097;
		
		msg = concatenate(new StringBuilder(), who, to, what);
		result = loggedError(new LocalizedMessage(code, msg), e);
		
		return result;
	}

}
