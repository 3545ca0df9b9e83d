/*
 * Handles a button click by sending the collected log events as feedback to a REST service and
 * telling the user the result. handle takes the Alert that the dialog passes in, shows a progress
 * dialog, reads the HOST and PERMID settings, and calls the feedback service. Afterwards
 * hideProgressDialog closes the progress dialog and shows an info alert, for success or failure,
 * through that Alert. init must have run before handle can use appSettingsDao.
 */
package de.zendero.blueid.client.log;

import android.app.ProgressDialog;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.SampleTabsStyled;
import de.zendero.blueid.client.db.AppSettingsDao;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.rest.objectprovider.FeedbackServiceRest;
import de.zendero.core.com.rest.RestServiceLocator;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SendFeedbackCallbackHandler implements CallbackHandler{
	
	private static final Logger log = LoggerFactory.getLogger(SendFeedbackCallbackHandler.class);
	
	private AppSettingsDao appSettingsDao;
	
	@Bean
	DatabaseOpenHelper databaseOpenHelper;
	
	private ProgressDialog progressDialog;
	
	SampleTabsStyled sampleTabsStyled;
	
	/**
	 * Called by the subclass after databaseOpenHelper is set; until then appSettingsDao stays
	 * null.
	 */
	void init(){
		DatabaseHelper helper = databaseOpenHelper.getHelper();
		appSettingsDao = helper.getAppSettingsDao();
	}
	
	void showProgressDialog(){
		progressDialog = ProgressDialog.show(sampleTabsStyled, "", sampleTabsStyled.getResources().getString(R.string.feedback_progress_title), true, false);
	}
	
	void hideProgressDialog(boolean success){
		if (progressDialog != null){
			progressDialog.dismiss();
		}
		int textId = R.string.feedback_finished_title;
		if (!success){
			textId = R.string.feedback_error_title;
		}
		alert.info()
			.withMessage(sampleTabsStyled.getResources().getString(textId))
			.show();
	}

	@Override
	public void handle(Object objAlert) {
		
		// Kept in a field so that hideProgressDialog, which may run later on another thread, can
		// build the result alert with it.
		alert = (Alert)objAlert;
		
		showProgressDialog();

		boolean success = true;
		try {
			String phoneModel = SystemUtils.getPlatform().getBrand() + " " + SystemUtils.getPlatform().getModel();
			String blueidVersion = sampleTabsStyled.getBlueIDVersion();
			// expected format: "<version number> <apk version>"
			String[] blueidVersions = blueidVersion.split(" ");
			String blueidVersionNo = blueidVersions[0];
			// A version string without a space throws ArrayIndexOutOfBoundsException here, which
			// the catch below reports as a failed send.
			String blueidApkVersion = blueidVersions[1];
			FeedbackServiceRest feedbackService = (FeedbackServiceRest) RestServiceLocator
					.locateAt(appSettingsDao.get("HOST"))
					.throwsException(new RuntimeException("failed to send feedback"))
					.onCondition()
					.greaterEquals(300)
					.implementing(FeedbackServiceRest.class);
			feedbackService.sendFeedbackV2(appSettingsDao.get("PERMID"), phoneModel, blueidVersionNo, blueidApkVersion, SerializableLogEventAppender.getEvents());
		}
		catch (Exception e){
			log.error("failed to send feedback", e);
			success = false;
		}
		finally{
			hideProgressDialog(success);
		}
	}
	
	Alert alert;

}
