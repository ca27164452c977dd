/*
 * Declares the single callback, showData, that a search screen view implements.
 */
package com.zoho.reports.phone.reportsMainLanding;

public interface SearchViewContract {
  interface View {
    void showData();
  }
}
