/*
 * Loads the report views that belong to one folder and returns them through the use-case callback.
 * The folder id, sort type and sort direction are passed straight to the data source, which does
 * the ordering. The list it returns is wrapped in a ResponseValue without any filtering or
 * reordering here.
 */
package com.zoho.reports.phone.domain.usecases;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.BaseRequestValue;
import com.zoho.reports.phone.domain.models.DataAccessRequisite;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.List;

public class GetViewsByFolderIdUC extends UseCase<GetViewsByFolderIdUC.RequestValues, GetViewsByFolderIdUC.ResponseValue> {

	
	private DataSource dataSource;

	public GetViewsByFolderIdUC(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected void executeUseCase(GetViewsByFolderIdUC.RequestValues requestValues) {
		dataSource.getViewsByFolderId(requestValues.folderId,requestValues.sortType, requestValues.isAscending, new DataSource.GetFolderViewsCallback() {

			@Override
			public void onSuccess(List<ReportViewModel> folderViewList) {
					// The list reference from the data source is stored as is, so any change to it
					// is also seen by whoever reads postDataList.
					ResponseValue responseValue = new ResponseValue(folderViewList);
					getUseCaseCallback().onSuccess(responseValue);
			}

		});
	}

	/**
	 * sortType and isAscending only travel to the data source; this class does not interpret them.
	 */
	public static final class RequestValues extends BaseRequestValue {

		String folderId;
		int sortType;
		boolean isAscending;

		public RequestValues(DataAccessRequisite requisite,String folderId,int sortType,boolean isAscending) {
			super(requisite);
			this.folderId = folderId;
			this.sortType = sortType;
			this.isAscending = isAscending;
		}
		
	}

	public static final class ResponseValue implements UseCase.ResponseValue {

		/**
		 * postDataList returns this same reference.
		 */
		private List<ReportViewModel> dataList;

		ResponseValue(List<ReportViewModel> datalist) {
			this.dataList = datalist;
		}

		public List<ReportViewModel>  postDataList() {
			return dataList;
		}
	}

	
	
	
}
