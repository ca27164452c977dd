/*
 * WorkManager job that downloads contacts page by page, personal pages first and then organisation
 * pages, storing each page locally and broadcasting progress. Progress is kept in AppUtil: the
 * retry index and the personal-complete flag decide where a run resumes, and the page count is
 * recorded before each request. A run stops early when the network drops, marking the download
 * unfinished and flagging the job to be scheduled again. Only a non-200 organisation page marks
 * the whole fetch as complete.
 */
package com.zoho.reports.workManager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.utils.ParserUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchContactWorkManager extends Worker {
	
	
	public static boolean isContactedInProgress = false;
	private static final String TAG = "FetchContactWorkManager";
	private String lastUpdatedTime = "";
	private Context context;
	private int contactReTryIndex = 0;
	private boolean isContactFetchCompleted = false;
	public static final String REQUEST_SYNC = "contactSync";	
	public static final String REQUEST_REFRESH = "contactfresh";
	public static final String REQUEST_CONTINUE = "contactContinue";

	public FetchContactWorkManager(Context context, WorkerParameters workerParams) {
		super(context, workerParams);

	}
	@NonNull
	@Override
	public Result doWork() {
		try {
			// Requests use the previous fetch time. The start time of this run is saved afterwards
			// only when all pages have been fetched.
			lastUpdatedTime = AppUtil.getLastContactFetchedTime();
			final String fetchStartTime = String.valueOf(System.currentTimeMillis());
			fetchContacts(AppUtil.instance.getContactsRetryIndex(), AppUtil.instance.isPersonalContactsDownloadCompleted());
			if (isContactFetchCompleted) {
				AppUtil.setLastContactFetchedTime(fetchStartTime);
			}
		}catch (Exception e){
			JAnalyticsUtil.setNotFatalException(e);
		}
		return Result.success();
	}

	/**
	 * A stored index above 2 resumes one page back, so index 5 restarts at page 4. An index of 0,
	 * 1 or 2 is used as it is.
	 */
	private void fetchContacts(int start,boolean isPersonalContactsDownloadCompleted) {
		if (start > 2) {
			start = start - 1;
		}

			if(!isPersonalContactsDownloadCompleted) {
				getPersonalContacts(start, false);
			}
			else {
				getOrgContacts(start, false);
			}

	}

	/**
	 * Pages run from index up to 999. A page with status 200 is parsed and inserted, then saved as
	 * the retry index before the progress broadcast. A non-200 page means personal contacts are
	 * done. A JSON parse error is logged and also moves on to organisation contacts at page 1.
	 */
	private void getPersonalContacts(int index, boolean isWhiteLabel) {
		try {
		for (int safeGuard = index; safeGuard < 1000; safeGuard++) {
			if(!AppUtil.isConnectedToNetwork()){
				// This leaves the personal-complete flag unset, so the next run resumes the
				// personal pages.
				AppUtil.instance.SetContactDownloadFinish(false);
				AppUtil.setScheduleContactJob(true);
				sendBroadCastIntent(-2);
				return;
			}
			else {
				AppUtil.instance.setContactPageCount(safeGuard, false);
				final String res = APIUtil.instance.fetchContact(safeGuard, false, lastUpdatedTime, isWhiteLabel);
				if (res != null) {
					final int status_code = new JSONObject(res).optInt("status_code");
					if (status_code == 200) {
						AppUtil.instance.setContactsDownloadStatus(false, false, safeGuard);
						final List<ContactViewModel> contactsList = ParserUtil.parseContactResponse(res, false);
						CursorUtil.instance.insertNewContact(contactsList, false);
						AppUtil.instance.setContactsRetryIndex(safeGuard);
						sendBroadCastIntent(2);
					} else break;
				} else {
					// A failed request ends this run; the next one resumes the personal pages.
					sendBroadCastIntent(-1);
					return;
				}
			}
		}
			// Reached after a non-200 response, so org contacts start at page 1 next.
			getOrgContacts(1, isWhiteLabel);
		}catch (JSONException e) {
			getOrgContacts(1,isWhiteLabel);
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	/**
	 * Marks personal contacts complete before any request, so later runs go straight here. The
	 * retry index is saved before each request, so an interrupted run restarts near the page that
	 * failed. A null response stops the loop without marking the fetch complete.
	 */
	private void getOrgContacts(int index, boolean isWhiteLabel) {
		try {
				AppUtil.instance.setPersonalContactsDownloadCompleted(true);
			for (int safeGuard = index; safeGuard < 1000; safeGuard++) {
				if(!AppUtil.isConnectedToNetwork()){
					AppUtil.setScheduleContactJob(true);
					AppUtil.instance.SetContactDownloadFinish(false);
					sendBroadCastIntent(-2);
					break;
				}
				AppUtil.instance.setContactPageCount(safeGuard, true);
				AppUtil.instance.setContactsRetryIndex(safeGuard);
				final String res = APIUtil.instance.fetchContact(safeGuard, true, lastUpdatedTime, isWhiteLabel);
				if (res != null) {

					final int status_code = new JSONObject(res).optInt("status_code");
					if (status_code == 200) {
						final List<ContactViewModel> contactsList = ParserUtil.parseContactResponse(res, true);
						CursorUtil.instance.insertNewContact(contactsList, true);
						sendBroadCastIntent(2);
					} else {
						isContactFetchCompleted = true;
						AppUtil.instance.SetContactDownloadFinish(true);
						sendBroadCastIntent(-1);
						break;
					}
				} else{
					break;
				}
			}
			// This broadcast is sent after the loop ends, whether by a break or by reaching page
			// 999.
			sendBroadCastIntent(-1);
		} catch (JSONException e) {
			sendBroadCastIntent(-1);
			JAnalyticsUtil.setNotFatalException(e);
		}
	}

	/**
	 * Broadcasts progress in the count extra: 2 after a page is stored, -1 when a phase ends or
	 * fails, and -2 when there is no network.
	 */
	private void sendBroadCastIntent(int totalSize){
		Intent intent = new Intent("com.zoho.reports.contact");
		intent.putExtra("count", totalSize);
		AppGlobal.appGlobalInstance.sendBroadcast(intent);
	}
}
