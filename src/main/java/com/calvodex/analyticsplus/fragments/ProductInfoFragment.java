/*
 * Dialog describing the product, with a close button, a button back to the server-details step,
 * and two text links. The host must implement OnFragmentInteractionListener, or onAttach throws.
 * The back button and the demo link both ask the listener to change server details. The demo link
 * first sets the static isNewUser flag, which ServerNameDialogFragment reads while building its
 * view to prefill a demo host and port, then clears. The other link opens a web page through an
 * ACTION_VIEW intent.
 */
package com.calvodex.analyticsplus.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.analyticsplus.R;

/**
 * A simple subclass.
 * Activities that contain this fragment must implement the
 * {@link ProductInfoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ProductInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ProductInfoFragment extends DialogFragment {

    /**
     * Root view of the dialog, kept after onCreateView.
     */
    public View viewProduct;
    private String mParam1;
    private String mParam2;
    OnFragmentInteractionListener mnListener;
    /**
     * Set by the demo link and reset by ServerNameDialogFragment after one read, so it affects
     * only the next server dialog.
     */
    public static boolean isNewUser = false;

    /**
     * Replaces the listener that onAttach took from the host; onDetach clears it again.
     */
    public void setmnListener(OnFragmentInteractionListener mnListener) {
        this.mnListener = mnListener;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ProductInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProductInfoFragment.
     */
    public static ProductInfoFragment newInstance(String param1, String param2) {
        ProductInfoFragment fragment = new ProductInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values come from the arguments built in newInstance; a missing key gives null.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewProduct=inflater.inflate(R.layout.fragment_product_info, container, false);
        configureRootViewContent(viewProduct);
        return viewProduct;
    }
    private void configureRootViewContent(final View viewProduct){
        // The second lookup searches inside the first result, and findViewById matches a view's
        // own id, so it returns the same view.
        View closeProductInfo = viewProduct.findViewById(R.id.closePI).findViewById(R.id.closePI);
        closeProductInfo.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getDialog().dismiss();

                                                }
                                            }
        );
        View backToServerName = viewProduct.findViewById(R.id.backToServerName).findViewById(R.id.backToServerName);
        backToServerName.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // Dismisses first, then hands control to the
                                                    // listener, which must still be set; onDetach makes
                                                    // it null.
                                                    getDialog().dismiss();
                                                    mnListener.changeServerDetails();
                                                }
                                            }
        );
        SpannableString ssAPlus = new SpannableString("Analytics Plus is a business intelligence and IT analytics software from Example Vendor.\nYou can connect to your installation of Analytics Plus using this app");
        ClickableSpan showAplusPage = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendor.example/product"));
                getActivity().startActivity(i);

            }
        };
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);

        // Both spans cover the first 14 characters of the text. EXCLUSIVE_EXCLUSIVE keeps the
        // spans from growing when text is inserted at either edge.
        ssAPlus.setSpan(showAplusPage,0,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssAPlus.setSpan(fcs,0,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) viewProduct.findViewById(R.id.aboutAPlus);
        textView.setText(ssAPlus);
        // Without LinkMovementMethod the TextView does not deliver taps to a ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ssDemoSite = new SpannableString(" Click here to connect to our demo server and populate sample data.");
        ClickableSpan loadDemoPageDetails = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                getDialog().dismiss();
                // The flag is set before the listener call, so the server dialog that follows sees
                // it while creating its view.
                isNewUser = true;
                mnListener.changeServerDetails();

            }
        };
        // Range 1 to 11 skips the leading space and covers the 10 characters of "Click here". The
        // same ForegroundColorSpan object is set on both strings.
        ssDemoSite.setSpan(loadDemoPageDetails,1,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssDemoSite.setSpan(fcs,1,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView sampleDataTextView = (TextView)viewProduct.findViewById(R.id.loadSampleData);
        sampleDataTextView.setText(ssDemoSite);
        sampleDataTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof ProductInfoFragment.OnFragmentInteractionListener) {
            mnListener = (ProductInfoFragment.OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mnListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
        void changeServerDetails();
    }
}
