package com.zoho.reports.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;

/**
 * Entry point of the feedback screen: holds the host's FeedbackListener and application context
 * (set once from AppGlobal) and the small helpers the screen uses for messages, icons and sizes.
 * The feedback itself is sent by FeedbackAsyncLoader over the listener's connection.
 */
public class FeedbackUtil
{
	public static FeedbackListener listener;
	public static Context context;

	public static void setListener(FeedbackListener feedbackListener, Context appContext)
	{
		listener = feedbackListener;
		context = appContext;
	}

	public static void setI18NManager(FeedbackI18NManager manager)
	{
		I18NManager.setI18nManager(manager);
	}

	public static boolean isNetworkConnectionAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Falls back to the application context when the screen's context is gone. Empty messages
	 * show nothing.
	 */
	public static void showStatusToastMessage(Context context, String message)
	{
		Context toastContext = context != null ? context : FeedbackUtil.context;
		if (toastContext != null && !TextUtils.isEmpty(message))
		{
			Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * duration is a Snackbar length: -1 short, 0 long, -2 until dismissed.
	 */
	public static void showStatusSnackBar(View view, String message, int duration)
	{
		if (view != null && !TextUtils.isEmpty(message))
		{
			Snackbar.make(view, message, duration).show();
		}
	}

	/**
	 * Applies the host's typeface; a null typeface leaves the text as it is.
	 */
	public static void setTypefaceForFeedbackTexts(TextView textView)
	{
		Typeface typeface = listener != null ? listener.getTypeface() : null;
		if (textView != null && typeface != null)
		{
			textView.setTypeface(typeface);
		}
	}

	/**
	 * MIME type from the file name's extension, or null when it is unknown.
	 */
	public static String getMimeType(String fileName)
	{
		String extension = AppUtil.getFileExtension(fileName).toLowerCase();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * Icon for an attachment row: the PDF icon for PDFs, the placeholder for anything else.
	 */
	public static int getImageResource(String fileName)
	{
		if ("pdf".equalsIgnoreCase(AppUtil.getFileExtension(fileName)))
		{
			return R.drawable.pdf;
		}
		return R.drawable.place_holder_1;
	}

	public static int convertDpToPixel(Context context, int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
