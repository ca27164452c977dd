/*
 * Background worker that pulls contact changes made since the last recorded fetch time, applies
 * them to the local contact store, and then reports the new contact count to the landing screen.
 * doWork reads the previous fetch mark into lastUpdatedTime and at once stores the current time as
 * the new mark. Every page request in both syncs sends the old mark, and a null response writes it
 * back. Personal contacts are paged first and split into insert, update and delete batches. When
 * that paging ends, or a non-200 status arrives, organisation contacts are paged and applied only
 * as updates. Exceptions are reported as non-fatal and the worker still returns success.
 */
package com.zoho.reports.workManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.ParserUtilV2;
import com.zoho.reports.utils.ParserUtil;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SyncContactWorkManager extends Worker {
    private Context context;
    /**
     * Previous fetch mark, read once in doWork before the stored mark is overwritten, and shared
     * by both paging loops.
     */
    private String lastUpdatedTime = "";

    public SyncContactWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            AppUtil.setLastSyncTimeForProfilePhoto(System.currentTimeMillis());
            // The old mark must be read before the next line overwrites it; otherwise the requests
            // would ask only for changes since now.
            lastUpdatedTime = AppUtil.getLastContactFetchedTime();
            AppUtil.setLastContactFetchedTime(String.valueOf(System.currentTimeMillis()));
            syncPersonalContact();
            // Runs after both syncs have finished, because syncOrgContact is called from inside
            // syncPersonalContact.
            FavoriteLiveOtherFragment.contactCountUpdate(CursorUtil.instance.getContactCount());
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return Result.success();
    }

    // Pages through personal contacts, then hands over to the organisation contacts sync.
    private void syncPersonalContact() {
        try {
            // The loop index is sent as the first request argument, counting up from 0, and no
            // more than 1000 requests are made.
            for (int i = 0; i < 1000; i++) {
                String response = APIUtil.instance.fetchContact(i, false, lastUpdatedTime, true);
                if (response != null) {
                    List<ContactViewModel> insertList = new ArrayList<>();
                    List<ContactViewModel> updateList = new ArrayList<>();
                    List<ContactViewModel> deleteList = new ArrayList<>();
                    JSONObject responseObj = new JSONObject(response);
                    int statusCode = responseObj.optInt("status_code");
                    // Any status other than 200 applies nothing from this response and goes
                    // straight to the organisation sync, leaving the new fetch mark in place.
                    if (statusCode == 200) {
                        List<ContactViewModel> contacts = ParserUtilV2.parseContactResponse(response, false);
                        for (int j = 0; j < contacts.size(); j++) {
                            // Removal is checked before insertion, so a contact flagged for both
                            // is deleted rather than inserted.
                            if (contacts.get(j).isToRemove()) {
                                deleteList.add(contacts.get(j));
                            } else if (contacts.get(j).isToInsert()) {
                                insertList.add(contacts.get(j));
                            } else {
                                updateList.add(contacts.get(j));
                            }
                        }
                        // Batches are applied in insert, update, delete order, and each call is
                        // made even when its list is empty.
                        CursorUtil.instance.insertContact(insertList);
                        CursorUtil.instance.updateContact(updateList);
                        CursorUtil.instance.deleteContacts(deleteList);
                        // optBoolean returns false when has_more is missing, so an absent flag
                        // ends paging just like an explicit false.
                        if (!responseObj.optBoolean("has_more")) {
                            syncOrgContact();
                            break;
                        }
                    } else {
                        syncOrgContact();
                        break;
                    }
                } else {
                    // A failed request ends this sync and keeps the previous fetch time, so the
                    // next sync asks for the same changes again.
                    AppUtil.setLastContactFetchedTime(lastUpdatedTime);
                    break;
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    private void syncOrgContact() {
        try {
            for (int i = 0; i < 1000; i++) {
                String response = APIUtil.instance.fetchContact(i, true, lastUpdatedTime, true);
                if (response != null) {
                    JSONObject responseObj = new JSONObject(response);
                    int statusCode = responseObj.optInt("status_code");
                    if (statusCode == 200) {
                        // Parsed with ParserUtil rather than ParserUtilV2, and every organisation
                        // contact goes to updateContact, so nothing is inserted or deleted here.
                        List<ContactViewModel> list = ParserUtil.parseContactResponse(response, false);
                        CursorUtil.instance.updateContact(list);
                        if (!responseObj.optBoolean("has_more")) {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    // As in the personal sync, a null response restores the previous fetch mark
                    // and ends paging.
                    AppUtil.setLastContactFetchedTime(lastUpdatedTime);
                    break;
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
}
