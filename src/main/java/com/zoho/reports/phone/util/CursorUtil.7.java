package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.models.SampleViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's local tables through the content resolver and maps rows to view
 * models.
 */
public class CursorUtil {

	/**
	 * The resolver is taken from the application instance when this object is created.
	 */
	private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();

	/**
	 * This method is used to fech the tables/views accroding to reportType and return ReportViewModel
	 * @param dbId the database Id
	 * @param reportType the type of view (report/tables)
	 * @param sortby the sort order
	 * @param isASC sort order (ascending or descending)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getViewByType(String dbId, String reportType, int sortby, boolean isASC) {
		String sortOrder = null;
		ReportViewModel reportModel;
		String orderby = null;

		if (sortby == 0) {
			sortOrder = "tableName";
		} else if (sortby == 3) {
			sortOrder = "remarks";
		}

		if (isASC) {
			// With sortby 0 and ascending this gives "tableName COLLATE NOCASE ASC", so case is
			// ignored when ordering.
			orderby = sortOrder + " COLLATE NOCASE ASC";
		} else {
			orderby = sortOrder + " COLLATE NOCASE DESC";
		}

		List<ReportViewModel> reportList = new ArrayList<ReportViewModel>();
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableType =? AND dbID =? ",
				new String[] { reportType, dbId }, orderby);

		if (cursor != null && cursor.moveToFirst()) {
			// The loop runs getCount times after moveToFirst, so each row is read once, in the
			// query's order.
			for (int i = 0; i < cursor.getCount(); i++) {

				reportModel = new ReportViewModel();
				reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
				reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
				reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				reportModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
				reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
				reportModel.setViewedTime(cursor.getString(cursor.getColumnIndex("lastModifiedTime")));

				// subtype 7 marks a dashboard, which is left out of the report list
				if ("REPORT".equals(reportType) && reportModel.getSubType() != 7)
					reportList.add(reportModel);
				cursor.moveToNext();
			}
		}

		AppUtil.closeCuror(cursor);

		return reportList;
	}

	/**
	 * This method is used to fech the views present in the folder
	 * @param fodlerId the folderId
	 * @param sortby the sort order
	 * @param isASC sort order (ascending or descending)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getViewByFolderId(String fodlerId, int sortby, boolean isASC) {
		String sortOrder = null;
		ReportViewModel reportModel;
		String orderby = null;

		if (sortby == 0) {
			sortOrder = "tableName";
		}

		if (isASC) {
			orderby = sortOrder + " COLLATE NOCASE ASC";
		} else {
			orderby = sortOrder + " COLLATE NOCASE DESC";
		}

		List<ReportViewModel> reportList = new ArrayList<ReportViewModel>();
		// Only sortby 0 sets a column to order by here.
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "folderID =? ", new String[] { fodlerId }, orderby);

		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				reportModel = new ReportViewModel();
				reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
				reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
				reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				reportModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
				reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
				// The time shown here is read from viewedTime, while getViewByType reads
				// lastModifiedTime.
				reportModel.setViewedTime(cursor.getString(cursor.getColumnIndex("viewedTime")));
				reportList.add(reportModel);
				cursor.moveToNext();
			}
		}
		AppUtil.closeCuror(cursor);
		return reportList;
	}

	/**
	 * This is used to get the database name of the given database id
	 * @param dbId database Id
	 * @return the dbName
	 */
	public String getViewDbName(String dbId) {
		String dbName = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Only the first matching row is read. "" is returned when there is none.
			dbName = cursor.getString(cursor.getColumnIndex("dbName"));
		}
		return dbName;
	}

	/**
	 * This is used to check whether the folder present in the given db id
	 * @param dbID the database Id
	 * @return true, is folder is present else false
	 */
	public boolean folderExist(String dbID) {
		boolean isFolderExist = false;
		Cursor cursor = mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "dbID =? ", new String[] { dbID }, null);
		// True as soon as one folder row exists for the database.
		if (cursor != null && cursor.moveToFirst()) {
			isFolderExist = true;
		}
		AppUtil.closeCuror(cursor);
		return isFolderExist;
	}

	/**
	 * This method is used to check whether the given database is present or not 
	 * @param dbID the database Id
	 * @return true, if exist else false
	 */
	public boolean databaseExist(String dbID) {
		boolean isDbExist = false;
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbID }, null);
		if (cursor != null && cursor.moveToFirst()) {
			isDbExist = true;
		}
		AppUtil.closeCuror(cursor);
		return isDbExist;
	}

	/**
	 * This method is used to return Database Model Object of the given database id
	 * @param dbId the database id
	 * @return a Database Model object
	 */
	public DatabaseViewModel getdatabaseDetails(String dbId) {
		DatabaseViewModel databaseModel = null;
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);

		// Returns null when no database row matches.
		if (cursor != null && cursor.moveToFirst()) {
			databaseModel = new DatabaseViewModel();
			databaseModel.setId(cursor.getString(cursor.getColumnIndex("dbID")));
			databaseModel.setName(cursor.getString(cursor.getColumnIndex("dbName")));
			databaseModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
			databaseModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
		}

		AppUtil.closeCuror(cursor);

		return databaseModel;
	}

	public String getDbOwnerZuId(String dbId) {
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The owner of the first matching row is returned, or "" when none matches.
			return cursor.getString(cursor.getColumnIndex("ownerZUID"));
		}
		return "";
	}

	/**
	 * This method is used to get the databse id of the given report id
	 * @param viewId the report id
	 * @return the databse Id
	 */
	public String getViewDbId(String viewId) {
		String dbId = "";
		// An empty or null id skips the query and gives "".
		if (!TextUtils.isEmpty(viewId)) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[] { viewId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				dbId = cursor.getString(cursor.getColumnIndex("dbID"));
			}
			AppUtil.closeCuror(cursor);
		}
		return dbId;
	}

	/**
	 * This method is used to return Report Model Object of the given report id
	 * @param viewId the report id
	 * @return a Report Model object
	 */
	public ReportViewModel getViewDetails(String viewId) {
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[] { viewId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
			reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
			reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
			reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
		} else {
			// When no views row has this tableID, the dashboard table is read instead. Subtype 7
			// is set, the same value getViewByType uses to mark a dashboard.
			cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[] { viewId }, null);
			reportModel.setName(DCursorUtils.Companion.getString(cursor, "viewName", null));
			reportModel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
			reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
			reportModel.setSubType(7);
		}
		AppUtil.closeCuror(cursor);
		return reportModel;
	}

	/**
	 * This method is used to insert sample data into local db
	 * @param sampleList list of SampleViewModel
	 */
	public void insertSampleData(List<SampleViewModel> sampleList) {
		// Workspace rows are written before view rows, each list in its own batch.
		insertSampleWorkspace(sampleList);
		insertSampleViews(sampleList);
	}

	public void insertSampleWorkspace(List<SampleViewModel> sampleList) {
		Uri uri = ZReportsContentProvider.SAMPLE_WORKSPACE_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		SampleViewModel model;
		// One insert per sample, in list order. Every sample's dbID is added here, not only
		// distinct workspaces.
		for (int i = 0; i < sampleList.size(); i++) {
			model = sampleList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("departmentName", model.getDepartment());
			builder.withValue("connectorName", model.getConnectorName());
			builder.withValue("dbName", model.getWorkspaceName());
			builder.withValue("dbID", model.getWorkspaceId());
			builder.withValue("orgId", model.getOrgId());
			builder.withValue("defaultId", model.getDefaultView());
			builder.withValue("isDefault", model.getIsDefault());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}

	public ReportViewModel getDefaultViewByDepartment(String departmentName) {
		ReportViewModel reportModel = new ReportViewModel();
		// double quotes in the value are doubled so it stays one SQL string literal
		Cursor cursor = executeQuery("SELECT * FROM SampleWorkspaceTable WHERE departmentName = \""
				+ String.valueOf(departmentName).replace("\"", "\"\"") + "\" AND isDefault = \"true\" ");
		// With no matching row, an empty model is returned rather than null.
		if (cursor != null && cursor.moveToFirst()) {
			String defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
			reportModel = getDefaultView(defaultId);
		}

		return reportModel;
	}

	/**
	 * Despite the parameter name, the argument is matched against the connectorName column. Rows
	 * are ordered by viewName with case ignored.
	 */
	public List<ReportViewModel> getDefaultViewByBusniessSample(String departmentName) {
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE connectorName = \""
				+ String.valueOf(departmentName).replace("\"", "\"\"") + "\" ORDER BY viewName COLLATE NOCASE ASC ");

		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportmodel = new ReportViewModel();
				reportmodel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
				reportmodel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
				reportmodel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
				reportmodel.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
				sampleList.add(reportmodel);
				cursor.moveToNext();
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getDefaultViewByDepartmentSample(String departmentName) {
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		// The connectorName of the first default view in the department picks the list. All sample
		// views of that connector are then returned, whatever their department.
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE departmentName = \""
				+ String.valueOf(departmentName).replace("\"", "\"\"") + "\"  AND isDefault = \"true\" ");
		if (cursor != null && cursor.moveToFirst()) {
			String businessType = cursor.getString(cursor.getColumnIndex("connectorName"));
			sampleList = getDefaultViewByBusniessSample(businessType);
		}

		return sampleList;
	}

	public ReportViewModel getDefaultViewByBusiness(String connectorName) {
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = executeQuery("SELECT * FROM SampleWorkspaceTable WHERE connectorName = \""
				+ String.valueOf(connectorName).replace("\"", "\"\"") + "\" ");
		// Only the first workspace of the connector supplies the default view id.
		if (cursor != null && cursor.moveToFirst()) {
			String defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
			reportModel = getDefaultView(defaultId);
		}

		return reportModel;
	}

	/**
	 * Returns an empty model, never null, when no sample view has this id.
	 */
	private ReportViewModel getDefaultView(String defaultId) {
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE viewId = \"" + String.valueOf(defaultId).replace("\"", "\"\"") + "\" ");
		if (cursor != null && cursor.moveToFirst()) {
			reportModel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
			reportModel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
			reportModel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
			reportModel.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
		}
		return reportModel;
	}

	public void insertSampleViews(List<SampleViewModel> sampleList) {
		Uri uri = ZReportsContentProvider.SAMPLE_VIEW_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		SampleViewModel model;
		for (int i = 0; i < sampleList.size(); i++) {
			model = sampleList.get(i);
			// A sample with an empty view list adds nothing. Each view row copies dbID,
			// department, connector and isDefault from its parent sample.
			if (model.getViewList().size() > 0) {
				List<ReportViewModel> viewList = model.getViewList();
				for (int j = 0; j < viewList.size(); j++) {
					ReportViewModel reportViewModel = viewList.get(j);
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
					builder.withValue("viewId", reportViewModel.getId());
					builder.withValue("viewName", reportViewModel.getName());
					builder.withValue("viewDesc", reportViewModel.getDescription());
					builder.withValue("viewType", reportViewModel.getViewType());
					builder.withValue("createdTime", reportViewModel.getCreatedTime());
					builder.withValue("createdBy", reportViewModel.getCreatedBy());
					builder.withValue("lastModifiedTime", reportViewModel.getLastModifiedTime());
					builder.withValue("lastModifiedBy", reportViewModel.getLastModifiedBy());
					builder.withValue("dbID", model.getWorkspaceId());
					builder.withValue("departmentName", model.getDepartment());
					builder.withValue("connectorName", model.getConnectorName());
					builder.withValue("isDefault", model.getIsDefault());
					operationList.add(builder.build());
				}
			}
		}
		applyBatch(mResolver, operationList);
	}

	/**
	 * This method is used to get the distinct department name and default view id of all the samples.
	 * @return list of ReportViewModel
	 */
	public List<ReportViewModel> getSamples() {
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		// GROUP BY gives one row per department. defaultId and dbID come from a row of that group
		// that SQLite does not pin down, so they need not be the default workspace.
		Cursor cursor = executeQuery("SELECT *  FROM SampleWorkspaceTable GROUP BY departmentName");
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				reportModel.setName(cursor.getString(cursor.getColumnIndex("departmentName")));
				reportModel.setId(cursor.getString(cursor.getColumnIndex("defaultId")));
				reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getSamplesByBusiness(String connectorName) {
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		// Despite the parameter name, the argument is matched against the departmentName column.
		// It is also copied into each model as its department.
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { connectorName }, null);
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				reportModel.setName(cursor.getString(cursor.getColumnIndex("connectorName")));
				reportModel.setDepartmentName(connectorName);
				reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getSamplesByDepartment(String departmentName) {
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_VIEW_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		Cursor defaultIdCursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		String defaultId = "";
		if (defaultIdCursor != null && defaultIdCursor.moveToFirst()) {
			// Only the first workspace row of the department supplies defaultId.
			defaultId = defaultIdCursor.getString(defaultIdCursor.getColumnIndex("defaultId"));
		}
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				reportModel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
				// Every model gets the same id: the defaultId of the first workspace row of the
				// department, or "" when there is none.
				reportModel.setId(defaultId);
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	/**
	 * Returns the first matching workspace's defaultId, or "" when none matches.
	 */
	public String getDefaultId(String departmentName) {
		String defaultId = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		if (cursor != null && cursor.moveToFirst()) {
			defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
		}
		return defaultId;
	}

	/**
	 * This method is used to get all the reports which were marked as favourite 
	 * @param filterType the filter type (1 - favourite; any other value gives an empty list)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getAllViewList(int filterType) {
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		// Only filterType 1 runs a query. Only the id is filled in each model.
		if (filterType == 1) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "isFavorite=? ", new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					ReportViewModel reportModel = new ReportViewModel();
					reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
					cursor.moveToNext();
					viewList.add(reportModel);
				}
			}
		}
		return viewList;
	}

	public List<ReportViewModel> getAllDashboardViews(int filterType) {
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		// Same rule as getAllViewList, but over dashboards. The id comes from viewId.
		if (filterType == 1) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite=? ", new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					ReportViewModel reportModel = new ReportViewModel();
					reportModel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
					cursor.moveToNext();
					viewList.add(reportModel);
				}
			}
		}
		return viewList;
	}

	public void insertInstallationId(String installationId) {
		// All stored rows are removed first, so at most one installation id remains. An empty or
		// null id leaves the table empty.
		deleteInstallationId();
		if (!TextUtils.isEmpty(installationId)) {
			Uri uri = ZReportsContentProvider.INSTALLATION_ID_URI;
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("InstallationId", installationId);
			operationList.add(builder.build());
			applyBatch(mResolver, operationList);
		}
	}

	public void deleteInstallationId() {
		delete(ZReportsContentProvider.INSTALLATION_ID_URI, null, null);
	}

	public String getInstallationId() {
		String installationId = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.INSTALLATION_ID_URI, null, null, null, null);
		// Only the first row is read. "" is returned when none is stored.
		if (cursor != null && cursor.moveToFirst()) {
			installationId = cursor.getString(cursor.getColumnIndex("InstallationId"));
		}
		return installationId;
	}

	public boolean isPreferenceShown(int tableId) {
		boolean isPreferenceShown = false;
		try {
			String isPreferenceShownOption = "";
			Cursor cursor = mResolver.query(ZReportsContentProvider.PREFERENCE_URI, null, "tableID=? ",
					new String[] { String.valueOf(tableId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				isPreferenceShownOption = cursor.getString(cursor.getColumnIndex("option"));
			}
			// Only the exact text "1" counts as shown. No row, another value, or any exception
			// gives false, and the exception is reported.
			if (!TextUtils.isEmpty(isPreferenceShownOption) && isPreferenceShownOption.equals("1")) {
				isPreferenceShown = true;
			}
		} catch (Exception e) {
			JAnalyticsUtil.setNotFatalException(e);
		}
		return isPreferenceShown;
	}

	public void setPreferenceShown(int tableId, boolean prefCheckBoxState) {
		ArrayList<ContentProviderOperation> oprationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.PREFERENCE_URI);
		builder.withValue("option", prefCheckBoxState);
		// tableId is an int, so the selection text holds only digits and perhaps a minus sign.
		builder.withSelection("tableID = " + tableId, null);
		oprationList.add(builder.build());
		applyBatch(mResolver, oprationList);
	}

	public void insertDatabaseForSync(List<Database> databaseList) {
		Uri uri = ZReportsContentProvider.MY_DBS_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
		// One insert per database, in list order. An empty list gives an empty batch.
		for (int i = 0; i < databaseList.size(); i++) {
			Database database = databaseList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("dbID", database.getDbId());
			builder.withValue("remarks", database.getRemarks());
			builder.withValue("dbName", database.getDbName());
			builder.withValue("createdTime", database.getCreatedTime());
			builder.withValue("isFavorite", database.isFav());
			builder.withValue("dbIsDefault", database.isDefault());
			builder.withValue("dbIsShared", database.getIsShared());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}

	public void insertDashboardsForSync(List<DashboardViewModel> dashboardTableList) {
		DashboardViewModel model;
		Uri uri = ZReportsContentProvider.DASHBOARD_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		// One insert per dashboard, with dbID and dbName taken from the parent database.
		for (int i = 0; i < dashboardTableList.size(); i++) {
			model = dashboardTableList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("viewId", model.getId());
			builder.withValue("viewName", model.getName());
			builder.withValue("viewDesc", model.getDescription());
			builder.withValue("viewType", model.getReportTye());
			builder.withValue("dbID", model.getParentDbId());
			builder.withValue("dbName", model.getParentDbName());
			builder.withValue("ownerZUID", model.getOwnerZid());
			builder.withValue("isFavorite", model.isFav());
			builder.withValue("isFavorite", model.isFav());
			builder.withValue("viewedTime", model.getViewedTime());
			builder.withValue("lastModifiedTime", model.getLastModifiedTime());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}
}
