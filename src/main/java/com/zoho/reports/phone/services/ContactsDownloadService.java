/*
 * Fetches contacts in pages through APIUtil and inserts them through CursorUtil, and skips all of
 * this once a shared-preferences flag says the download has finished. The intent thread fetches
 * pages and puts them into a two-slot blocking queue. Each downloadContacts call starts one
 * InsertThread consumer and ends with a null end marker. Each consumer counts down the latch when
 * it stops, so onHandleIntent waits for the inserts of both calls before it sets the status and
 * stops.
 */
package com.zoho.reports.phone.services;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsDownloadService extends IntentService {

    /**
     * With only two slots, put blocks the fetching thread until a consumer takes a page, so at
     * most two fetched pages wait in the queue.
     */
    private ArrayBlockingQueue<WorkItem> queue = new ArrayBlockingQueue<>(2);
    private int batchSize = 500;
    /**
     * Counts the two consumer threads, one per downloadContacts call; await returns only after
     * both have stopped.
     */
    private CountDownLatch waitLatch = new CountDownLatch(2);


    public ContactsDownloadService() {
        super("contactsDownload");
    }

    public ContactsDownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isDownloadCompeleted =  AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isContactsDownloadCompleted",false);
        if(!isDownloadCompeleted) {
            // Called with true and then false, the flag that is passed to fetchContacts, and each
            // call starts at offset zero.
            downloadContacts(true,0);
            downloadContacts(false,0);

            try {
                waitLatch.await();
            }catch(InterruptedException e){
            }
        }
        // Runs whether or not the download happened, and also after an interrupted wait.
        AppUtil.instance.setContactsDownloadStatus(true,true,0);
        this.stopSelf();
    }


    public int downloadContacts(boolean isVisible , int offset){
        new InsertThread().start();
        int noOfRecords;int retOffset = 0;
        // fetch pages until a page comes back smaller than the batch size
        do {

            JSONArray contacts = null;
            // With batchSize 500, pages of 500 and then 120 give offsets 500 and 620, and the page
            // of 120 ends the loop. A null page counts as zero records, which also ends it.
            contacts = APIUtil.instance.fetchContacts(offset,batchSize,isVisible);

            if(contacts != null)  noOfRecords = contacts.length();
            else noOfRecords = 0;

            if(contacts != null) {
                try {
                    WorkItem workItem = new WorkItem(contacts);
                    queue.put(workItem);
                } catch (InterruptedException e) {
                }
            }


            offset = offset+noOfRecords;
        } while(noOfRecords >= batchSize);

        try {
            // Whichever consumer takes this null-array marker stops, so two calls stop two
            // consumers.
            queue.put(new WorkItem(null));
        } catch (InterruptedException e) {
        }
        return retOffset;
    }
    class WorkItem {
        JSONArray array =null;

        WorkItem(JSONArray array) {
            this.array = array;
        }
    }

    class InsertThread extends Thread {

        public void run(){
            boolean running = true;
            while(running) {
                try {
                    WorkItem item = queue.take();
                    if(item.array == null) break;
                    insertContacts(item.array);
                } catch (InterruptedException e) {
                   break;
                }
            }
            // Reached on the end marker or on an interrupt, so the waiting intent thread is
            // released either way.
            waitLatch.countDown();
        }

        private void insertContacts(JSONArray contacts) {
            Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
            ArrayList<ContentProviderOperation> updatedOperations = new ArrayList<ContentProviderOperation>();
            try {

                int len = contacts.length();
                for(int i= 0;i < len;i++){
                    JSONObject contact = contacts.optJSONObject(i);
                    if(contact == null) continue;
                    ContentProviderOperation.Builder contactBuilder = ContentProviderOperation.newInsert(contactsUri);

                    JSONArray emails = contact.optJSONArray("emails");
                    JSONObject email = null;
                    String primaryemail = null;
                    if(emails != null){
                        int size = emails.length();
                        for(int k=0;k < size;k++) {
                            email = emails.optJSONObject(k);
                            if(email == null) continue;
                            // The first email flagged is_primary wins. A contact with no such
                            // email, or with no emails array, is not inserted.
                            boolean isPrimary = email.optBoolean("is_primary");
                            if(isPrimary) {
                                primaryemail = email.optString("email");
                                break;
                            }
                        }

                        // Only contacts with a non-empty primary email become insert operations,
                        // which carry the id, first name and usage count as strings.
                        if(!TextUtils.isEmpty(primaryemail)) {
                            contactBuilder.withValue("emailPrimary", primaryemail);
                            contactBuilder.withValue("contactId", contact.optString("contact_id"));
                            contactBuilder.withValue("firstName", contact.optString("first_name"));
                            contactBuilder.withValue("usageCount", contact.optString("usage_count"));
                            updatedOperations.add(contactBuilder.build());
                        }

                    }
                }
                // A page's rows go in as one batch call. Non-object elements are skipped; an
                // exception from the batch call drops the whole page.
                CursorUtil.instance.insertContacts(updatedOperations);
            }

            catch (Exception e) {
            }

        }

    }
}
