/*
 * Shows a fixed-size dialog with a single-column list of language labels. When a row is tapped,
 * the adapter calls back into this fragment, which passes the label to the host activity and
 * closes the dialog. The host is captured in onAttach, the list is filled in onCreateView, and the
 * dialog size is set in onResume.
 */
package com.zoho.reports.phone.reportsMainLanding;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.adapters.SampleViewRecyclerAdapterList;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialogFragment extends DialogFragment implements SampleViewRecyclerAdapterList.RecyclerViewListCallBack {
    private RecyclerView recyclerView;
    private List<String> language=new ArrayList<>();
    /**
     * Set in onAttach only if the host activity implements the interface; otherwise it stays null.
     */
    private PrivacydialogCallback callback;

    @Override
    public void onViewCardClick(String selectedLanguage) {
      callback.onLanguageSelect(selectedLanguage);
      getDialog().dismiss();
    }

    public interface PrivacydialogCallback{
       /**
        * Despite the parameter name, it receives the language label string.
        */
       void onLanguageSelect(String url);
    }

  public LanguageDialogFragment() {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If the activity does not implement the interface, the ClassCastException is reported as a
    // non-fatal error and attachment goes on.
    try
    {
      callback = (PrivacydialogCallback) activity;
    }
    catch (Exception e)
    {
      JAnalyticsUtil.setNotFatalException(e);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Rounded-corner background for the dialog window. getDialog() is non-null here because the
    // fragment runs as a dialog.
    getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_corner_two);
    View view= inflater.inflate(R.layout.dialog_fragment_language, container, false);
    recyclerView=view.findViewById(R.id.rv_share_report);
    // A span count of 1 makes the grid a single vertical column.
    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),1);
    recyclerView.setLayoutManager(mLayoutManager);
    // Must run before the adapter is built, because the adapter is given this list as its data.
    initList();
    SampleViewRecyclerAdapterList adapter =new SampleViewRecyclerAdapterList(language,this);
    recyclerView.setAdapter(adapter);
    return view;
  }

  /**
   * The order here is the display order. The field is cleared before the labels are appended.
   */
  private void initList(){
    language.clear();
    language.add(getResources().getString(R.string.language_english));
    language.add(getResources().getString(R.string.language_chinese));
    language.add(getResources().getString(R.string.language_french));
    language.add(getResources().getString(R.string.language_italy));
    language.add(getResources().getString(R.string.language_spanish));
    language.add(getResources().getString(R.string.language_portuguese));
    language.add(getResources().getString(R.string.language_dutch));
    language.add(getResources().getString(R.string.language_Netherlands));
    language.add(getResources().getString(R.string.language_russian));
    language.add(getResources().getString(R.string.language_polish));
    language.add(getResources().getString(R.string.language_turkish));
    language.add(getResources().getString(R.string.language_hungarian));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Applied in onResume, after the dialog window has been shown, so this fixed width and height
    // replace the window's default size.
    int width = getResources().getDimensionPixelSize(R.dimen.dimen300);
    int height = getResources().getDimensionPixelSize(R.dimen.dimen500);
    getDialog().getWindow().setLayout(width, height);
  }
}
