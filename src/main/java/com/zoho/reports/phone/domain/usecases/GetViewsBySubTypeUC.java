/*
 * Fetches the views of one workspace that have a given integer subtype, sorted as requested, and
 * delivers them as a single list. The database id, subtype, sort type and direction are passed
 * unchanged to the data source's getViewBySubType. The list it hands back is wrapped in a
 * ResponseValue for the use-case callback.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetViewsBySubTypeUC extends UseCase<GetViewsBySubTypeUC.RequestValues, GetViewsBySubTypeUC.ResponseValue> {

	
	private DataSource dataSource;

	public GetViewsBySubTypeUC(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected void executeUseCase(GetViewsBySubTypeUC.RequestValues requestValues) {
		// The callback type here is the data source's dashboard-list callback, whatever subtype is
		// asked for; its list is forwarded as received.
		dataSource.getViewBySubType(requestValues.databaseId,requestValues.viewSubType,requestValues.sortType, requestValues.isAscending, new DataSource.GetDbSpecificDashboardsCallback() {

			@Override
			public void onSuccess(List<ReportViewModel> subTypeViewList) {
				ResponseValue responseValue = new ResponseValue(subTypeViewList);
				getUseCaseCallback().onSuccess(responseValue);
			}
		});
	}

	/**
	 * viewSubType is an int here, while GetViewsByTypeUC selects views with a String viewType.
	 */
	public static final class RequestValues extends BaseRequestValue {

		String databaseId;
		int viewSubType;
		int sortType;
		boolean isAscending;

		public RequestValues(DataAccessRequisite requisite, String databaseId, int viewSubType,int sortType,boolean isAscending) {
			super(requisite);
			this.databaseId = databaseId;
			this.viewSubType = viewSubType;
			this.sortType = sortType;
			this.isAscending = isAscending;
		}
	}

	public static final class ResponseValue implements UseCase.ResponseValue {

		/**
		 * Holds the reference passed in; postDataList returns it without copying.
		 */
		private List<ReportViewModel> dataList;

		ResponseValue(List<ReportViewModel> dataList) {
			this.dataList = dataList;
		}

		public List<ReportViewModel>  postDataList() {
			return dataList;
		}
	}
}
