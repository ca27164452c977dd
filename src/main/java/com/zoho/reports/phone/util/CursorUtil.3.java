package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps content-provider reads and batch writes for contacts, notifications, dashboards, views and
 * databases.
 */
public class CursorUtil {
    /**
     * AppGlobal.appGlobalInstance must exist before this class is constructed.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();

    public static CursorUtil instance;

    public Cursor getViewTimeViewsCursor(String dbId) {
        Uri uri = ZReportsContentProvider.VIEWS_URI;
        String[] projection = new String[]{"tableID", "viewedTime"};
        // dbID is matched with LIKE, so any % or _ in dbId acts as a wildcard. Rows without a
        // viewedTime are left out.
        String selection = "viewedTime IS NOT NULL" + " AND " + "dbID" + " like ? ";
        String[] selectionArgs = {dbId};
        return mResolver.query(uri, projection, selection, selectionArgs, null);
    }

    /**
     * Applies ops the caller has already built, as one batch.
     */
    public void insertContacts(ArrayList<ContentProviderOperation> mOps) {
        applyBatch(mResolver, mOps);
    }

    /**
     * Builds one insert per contact and applies them as a single batch. isOrg comes from each
     * model. An empty list gives an empty batch.
     */
    public void insertNewContact(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
            builder.withValue("contactId", contactViewModel.getContactId());
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            builder.withValue("isOrg", contactViewModel.isOrg());
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    public void insertNotification(List<NotificationViewModel> notifications) {
        // All stored notifications are cleared before the new ones go in. The delete runs before
        // and outside the insert batch, so a failing batch leaves the table empty.
        deleteNotification();
        Uri contactsUri = ZReportsContentProvider.NOTIFICATION_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < notifications.size(); i++) {
            NotificationViewModel notificationViewModel = notifications.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
            builder.withValue("notificationJson", notificationViewModel.getResponse());
            builder.withValue("tableType", notificationViewModel.getType());
            builder.withValue("viewedTime", notificationViewModel.getTimeId());
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Adds one notification without clearing existing rows.
     */
    public void insertNotificationSingle(NotificationViewModel notificationViewModel, int type) {
        Uri contactsUri = ZReportsContentProvider.NOTIFICATION_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
        builder.withValue("notificationJson", notificationViewModel.getResponse());
        builder.withValue("tableType", notificationViewModel.getType());
        builder.withValue("viewedTime", notificationViewModel.getTimeId());
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    public void deleteSingleNotification(long createTime) {
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.NOTIFICATION_URI);
        // createTime is a long, so it is written into the selection as a number literal without a
        // bound argument.
        builder.withSelection("viewedTime" + " = " + createTime, null);
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    public List<NotificationViewModel> getNotification() {
        // Kept across rows: a row whose JSON fails to parse reuses the previous object
        JSONObject jsonObject = new JSONObject();
        List<NotificationViewModel> notifications = new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.NOTIFICATION_URI;
        // Rows come back with the highest viewedTime first.
        Cursor cursor = mResolver.query(contactsUri, null, null,
                null, "viewedTime" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            // The loop runs getCount times and advances after each row, starting from the row
            // moveToFirst selected.
            for (int i = 0; i < cursor.getCount(); i++) {
                NotificationViewModel notification = new NotificationViewModel();

                notification.setType(cursor.getInt(cursor.getColumnIndex("tableType")));
                notification.setResponse(cursor.getString(cursor.getColumnIndex("notificationJson")));
                try {
                    jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("notificationJson")));
                } catch (JSONException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
                notification.setNotificationJsonObject(jsonObject);
                notification.setTimeId(cursor.getInt(cursor.getColumnIndex("viewedTime")));
                notifications.add(notification);
                cursor.moveToNext();
            }
        }

        return notifications;
    }

    /**
     * True when at least one notification row exists. A null cursor gives false.
     */
    public boolean isNotificationExist() {
        Uri contactsUri = ZReportsContentProvider.NOTIFICATION_URI;
        Cursor cursor = mResolver.query(contactsUri, null, null,
                null, null);
        return cursor != null && cursor.moveToFirst();

    }


    /**
     * Every contact is stored with the given isOrg flag, whatever its model says.
     */
    public void insertNewContact(List<ContactViewModel> contacts, boolean isOrg) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
            builder.withValue("contactId", contactViewModel.getContactId());
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            builder.withValue("isOrg", isOrg);
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Rows are matched on contactId, which is not itself changed. isOrg keeps its stored value. A
     * contact with no stored row updates nothing.
     */
    public void updateContact(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(contactsUri);
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            builder.withSelection("contactId" + " = ?", new String[]{contactViewModel.getContactId()});
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * A null selection removes every row in the table.
     */
    public void deleteContact() {
        delete(ZReportsContentProvider.CONTACTS_URI, null, null);
    }
    public void deleteNotification() {
        delete(ZReportsContentProvider.NOTIFICATION_URI, null, null);
    }

    /**
     * One delete per contactId, all applied in one batch.
     */
    public void deleteContacts(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(contactsUri);
            builder.withSelection("contactId" + " = ?", new String[]{contactViewModel.getContactId()});
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * True when a contact with this id is stored. A null cursor gives false.
     */
    public boolean isContactExist(String id) {
        Uri uri = ZReportsContentProvider.CONTACTS_URI;
        String selection = "contactId" + "=? ";
        String[] selectionArgs = {id};
        Cursor cursor = mResolver.query(uri, null,
                selection, selectionArgs, null);
        return cursor != null && cursor.moveToFirst();
    }

    public void insertContact(List<ContactViewModel> contacts) {
        // Local contacts are read through the static instance, not this object, so instance must
        // be set before this runs.
        List<ContactViewModel> contactsLocal = instance.getContact();
        List<ContactViewModel> insertionContactPhone = new ArrayList<>();
        List<ContactViewModel> updateContactPhone = new ArrayList<>();
        if (contactsLocal.size() > 0) {
            for (int i = 0; i < contactsLocal.size(); i++) {
                for (int j = 0; j < contacts.size(); j++) {
                    if (contacts.get(j).getContactId().equals(contactsLocal.get(i).getContactId())) {
                        updateContactPhone.add(contacts.get(j));
                    } else {
                        insertionContactPhone.add(contacts.get(j));
                    }
                }
            }
        } else {
            // With no local contacts every incoming one is inserted here. The insert below then
            // runs with an empty list.
            insertNewContact(contacts);
        }

        insertNewContact(insertionContactPhone);
        // The update batch is applied only when at least one incoming contact matched a local id.
        if (updateContactPhone.size() > 0) {
            updateContact(updateContactPhone);
        }

    }

    /**
     * Returns all contacts, highest usageCount first.
     */
    public List<ContactViewModel> getContact() {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        Cursor cursor = mResolver.query(contactsUri, projection, null,
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("emailPrimary"))));
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }
    /**
     * Returns non-organisation contacts followed by organisation contacts not already listed.
     */
    public List<ContactViewModel> getUniqueContactList() {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        List<ContactViewModel> orgVm= new ArrayList<>();
        List<ContactViewModel> sortedVm= new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        Cursor cursor = mResolver.query(contactsUri, projection, "isOrg" + " = 0",
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("emailPrimary"))));
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }
        Cursor cursor1 = mResolver.query(contactsUri, projection, "isOrg" + " = 1",
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor1 != null && cursor1.moveToFirst()) {
            for (int i = 0; i < cursor1.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor1.getString(cursor1.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor1.getString(cursor1.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor1.getString(cursor1.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor1.getString(cursor1.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor1.getString(cursor1.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor1.getString(cursor1.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(Boolean.valueOf(cursor1.getString(cursor1.getColumnIndex("emailPrimary"))));
                // contains relies on ContactViewModel equality. Organisation contacts are dropped
                // only where that equality matches a non-organisation entry.
                if (!contactViewModels.contains(contactViewModel)) {
                    orgVm.add(contactViewModel);
                }
                cursor1.moveToNext();
            }
        }
        // Non-organisation contacts come first and organisation contacts follow. Each group keeps
        // its own usageCount order.
        sortedVm.addAll(contactViewModels);
        sortedVm.addAll(orgVm);
        return sortedVm;
    }
    /**
     * Returns only contacts whose isOrg column is 1 or 0, as asked.
     */
    public List<ContactViewModel> getContact(boolean isOrg) {
        String selection = isOrg ? "isOrg" + " = 1" : "isOrg" + " = 0";
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        Cursor cursor = mResolver.query(contactsUri, projection, selection,
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("emailPrimary"))));
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }

    public List<ContactViewModel> getContact(String id) {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        String selection = "firstName" + " LIKE ?";
        // The term is wrapped in % on both sides, so any firstName containing it matches. Only the
        // five projected fields are filled in; last name, nick name and photo flag keep their
        // defaults.
        String[] selectionArgs = {"%" + id + "%"};
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId",
                "firstName", "emailPrimary", "usageCount"};
        Cursor cursor = mResolver.query(contactsUri, projection, selection,
                selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setUsageCount(cursor.getInt(cursor.getColumnIndex("usageCount")));
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }

    /**
     * The _id column is included because Android cursor adapters require it. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor filterContacts(String filterString) {
        return mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{
                        "_id", "firstName", "emailPrimary"}, "emailPrimary" + " LIKE ?",
                new String[]{"%" + filterString + "%"}, "emailPrimary");
    }

    /**
     * Removes suggestions for this dbID only.
     */
    public void clearSearchSuggestion(String dbID) {
        delete(ZReportsContentProvider.SEARCH_SUGGESTION_URI, "dbID" + "=?", new String[]{dbID});
    }

    /**
     * Returns the cursor for the default database of My DBs or of Shared DBs
     */
    public Cursor getDefaultDBDetails(boolean isMyDB) {
        Uri uri = isMyDB ? ZReportsContentProvider.MY_DBS_URI : ZReportsContentProvider.SHARED_DBS_URI;
        // The default database is the row whose dbIsDefault equals 1.
        return mResolver.query(uri, null, "dbIsDefault" + "=?", new String[]{String.valueOf(1)}, null);
    }

    public int getDBsCount(boolean isMyDB) {
        Uri uri = isMyDB ? ZReportsContentProvider.MY_DBS_URI : ZReportsContentProvider.SHARED_DBS_URI;
        Cursor exportViewsCursor = mResolver.query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        // An empty result leaves the count at 0.
        if (exportViewsCursor.moveToFirst()) {
            count = exportViewsCursor.getInt(0);
            exportViewsCursor.close();
        }
        return count;
    }

    public Cursor getTypeViewsCount(String dbID) {
        // dbID is joined into raw SQL instead of bound, so it is escaped and quoted. For example,
        // ab'c becomes 'ab''c'. The result has one row per tableSubtype, with the count in column
        // 0.
        String query = "SELECT COUNT(*)" + ", " + "tableSubtype" + " FROM " + "Views" + " WHERE " + "dbID"
                + "=" + DatabaseUtils.sqlEscapeString(dbID) + " GROUP BY " + "tableSubtype";
        Cursor cursor = executeQuery(query);
        // This ties the cursor to VIEWS_URI, so its observers are told when views change.
        cursor.setNotificationUri(mResolver, ZReportsContentProvider.VIEWS_URI);
        return cursor;
    }

    /**
     * Only My DBs rows are updated. getLastUpdatedTab reads back from the same table.
     */
    public void updateLatVisitedDbTab(String dbID, String tab) {
        ContentValues values = new ContentValues();
        values.put("lastVisitedTab", tab);
        mResolver.update(ZReportsContentProvider.MY_DBS_URI, values, "dbID" + "=?", new String[]{dbID});
    }

    public String getLastUpdatedTab(String dbID) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI,
                new String[]{"lastVisitedTab"}, "dbID" + "=?",
                new String[]{dbID}, null);
        // Stays empty when no My DBs row has this dbID.
        String lastTab = "";
        if (cursor != null && cursor.moveToFirst()) {
            lastTab = cursor.getString(cursor.getColumnIndex("lastVisitedTab"));
        }
        return lastTab;
    }

    /**
     * Returns the dbID of the first view with this tableID, or null when none is found.
     */
    public String getDbId(String tableID) {
        String dbId = null;
        Cursor cursor = AppGlobal.appGlobalInstance.getContentResolver().query(ZReportsContentProvider.VIEWS_URI,
                new String[]{"dbID"}, "tableID" + "=?", new String[]{tableID}, null);
        if (cursor != null && cursor.moveToFirst()) {
            dbId = cursor.getString(cursor.getColumnIndex("dbID"));
        }
        AppUtil.closeCuror(cursor);
        return dbId;
    }
    /**
     * For initial download, dashboards are inserted without being compared to stored rows.
     */
    public void insertDashboardsForInitialDownload(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType) {
        addDashBoard(dashboardViewModel, dashboardType, null);
    }
    public void insertDashboards(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType) {
        Uri uri = ZReportsContentProvider.DASHBOARD_URI;
        Cursor cursor = mResolver.query(uri, null,
                "viewType" + " =?", new String[]{"GETMYDASHBOARDS".equals(dashboardType) ? "GETMYDASHBOARDS" : "GETSHAREDDASHBOARDS"}, null);
        // An existing type with no stored rows gets a plain batch insert. When the cursor is null,
        // neither branch writes anything and the new list is dropped.
        if (cursor != null && !cursor.moveToFirst()) {
            addDashBoard(dashboardViewModel, dashboardType, null);
        } else {
            if (cursor != null) {
                ArrayList dashboardId = new ArrayList();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // The query has no projection, so column index 1 is taken as the dashboard id.
                    // This holds only while the id is the second column of the dashboard table.
                    dashboardId.add(cursor.getString(1));
                    cursor.moveToNext();
                }
                addDashBoard(dashboardViewModel, dashboardType, dashboardId);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    }
    /**
     * Deletes every dashboard of one type in a single-operation batch.
     */
    public void deleteDashboards(boolean isMyDashboard) {
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.DASHBOARD_URI);
        if (isMyDashboard) {
            builder.withSelection("viewType" + " = ?", new String[]{"GETMYDASHBOARDS"});
        } else {
            builder.withSelection("viewType" + " = ?", new String[]{"GETSHAREDDASHBOARDS"});
        }
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    // Without stored ids all dashboards are inserted in one batch; otherwise each one is updated or added,
    // and stored ids missing from the new list are deleted.
    private void addDashBoard(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType, ArrayList dashboardId) {

        // A null id list means there are no stored rows to reconcile.
        if (dashboardId == null) {
            Uri contactsUri = ZReportsContentProvider.DASHBOARD_URI;
            ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
            for (int i = 0; i < dashboardViewModel.size(); i++) {
                DashboardViewModel contactViewModel = dashboardViewModel.get(i);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
                builder.withValue("viewId", contactViewModel.getId());
                builder.withValue("viewName", contactViewModel.getName());
                builder.withValue("viewDesc", contactViewModel.getDescription());
                builder.withValue("viewType", dashboardType);
                builder.withValue("dbID", contactViewModel.getParentDbId());
                builder.withValue("dbName", contactViewModel.getParentDbName());
                builder.withValue("ownerZUID", contactViewModel.getOwnerZid());
                builder.withValue("isFavorite", contactViewModel.isFav());
                builder.withValue("viewedTime", contactViewModel.getViewedTime());
                builder.withValue("lastModifiedTime", contactViewModel.getLastModifiedTime());
                mOps.add(builder.build());
            }
            applyBatch(mResolver, mOps);
        } else {
            Uri contactsUri = ZReportsContentProvider.DASHBOARD_URI;
            ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
            for (int i = 0; i < dashboardViewModel.size(); i++) {
                DashboardViewModel contactViewModel = dashboardViewModel.get(i);
                // The stored ids were read with getString, so a match needs getId to return an
                // equal String. Matching ids are removed from the list, so whatever is left is
                // stored but no longer fetched.
                if (dashboardId.contains(contactViewModel.getId())) {
                    updateSingleDashboards(contactViewModel.getId(), contactViewModel, dashboardType);
                    dashboardId.remove(contactViewModel.getId());
                } else {
                    addSingleDashboards(contactViewModel, dashboardType);
                    // Removing an id that is not in the list leaves the list unchanged.
                    dashboardId.remove(contactViewModel.getId());
                }

            }
            // Each leftover id belongs to a stored dashboard missing from the new list, so it is
            // deleted one at a time. For example, stored ids a, b, c and fetched ids b, d cause an
            // update of b, an add of d, and deletes of a and c.
            if(dashboardId.size()>0){
                for (int i = 0; i < dashboardId.size(); i++) {
                    deleteSingleDashBoard(dashboardId.get(i).toString());
                }
            }


        }
    }
}
