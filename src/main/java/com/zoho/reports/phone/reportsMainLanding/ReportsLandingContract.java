/*
 * Pairs a presenter, given a data source or a context and token string, with a view that receives
 * Ask Zia workspace lists or a sign-out request.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.content.Context;

import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.reports.phone.data.DataSource;

import java.util.List;

public interface ReportsLandingContract {
   interface Presenter{
       void setWorkspaceListForAskZia(DataSource ds);
       void onAuthToOauthMigration(Context context,String token);
   }
   interface View{
       void signOutUser();
       void initAskZiaWithWorkspaceList(List<AskZiaWorkSpace> workspaceList);
   }
}
