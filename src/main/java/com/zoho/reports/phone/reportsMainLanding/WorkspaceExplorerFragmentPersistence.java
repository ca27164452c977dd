/*
 * Keeps a view-created flag in a ViewModel so the flag outlives configuration changes of its
 * owner.
 */
package com.zoho.reports.phone.reportsMainLanding;

import androidx.lifecycle.ViewModel;

public class WorkspaceExplorerFragmentPersistence extends ViewModel {
  private  boolean isViewCreated = false;

  public void setViewCreated(boolean viewCreated) { isViewCreated = viewCreated;  }
  public  boolean isViewCreated() { return isViewCreated; }
}
