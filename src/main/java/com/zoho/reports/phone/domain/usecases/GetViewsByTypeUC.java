/*
 * Fetches the views of one workspace that match a view type given as a String, sorted by the
 * requested sort type and direction. All request fields go unchanged to the data source's
 * getViewByType. The list it returns is wrapped in a ResponseValue and passed to the use-case
 * callback.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetViewsByTypeUC extends UseCase<GetViewsByTypeUC.RequestValues, GetViewsByTypeUC.ResponseValue> {

	private DataSource dataSource;

	public GetViewsByTypeUC(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected void executeUseCase(GetViewsByTypeUC.RequestValues requestValues) {
		// Only onSuccess is implemented on this callback, so a result reaches the caller only when
		// the data source delivers a list.
		dataSource.getViewByType(requestValues.databaseId,requestValues.viewType,requestValues.sortType,requestValues.isAscending, new DataSource.GetDbSpecificViewByType() {
			@Override
			public void onSuccess(List<ReportViewModel> dbSpecificViewByTypes) {
				ResponseValue responseValue = new ResponseValue(dbSpecificViewByTypes);
				getUseCaseCallback().onSuccess(responseValue);
			}
		});
	}

	/**
	 * viewType is a String, unlike the integer subtype used by GetViewsBySubTypeUC; the data
	 * source decides how it is matched.
	 */
	public static final class RequestValues extends BaseRequestValue {
		String databaseId;
		String viewType;
		int sortType;
		boolean isAscending;

		public RequestValues(DataAccessRequisite requisite, String databaseId, String viewType,int sortType,boolean isAscending) {
			super(requisite);
			this.databaseId = databaseId;
			this.viewType = viewType;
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
