/*
 * Loads one contact's photo off the UI thread and then shows either a photo view or a text
 * placeholder in its place. doInBackground looks for a PNG named by the contact's zuid in the
 * app's external "contactPhoto" directory. If the file is there it decodes it; if not, it runs
 * FetchContactPhoto through UseCaseHandler and decodes the file once the fetch reports success.
 * The result reaches onPostExecute through the recentBitmap and recentBitmapDrawable fields, and
 * onPostExecute picks the visible view by whether the drawable was set.
 */
package com.zoho.reports.phone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.views.RoundedImageView;

import java.io.File;

public class ContactPhotoBindTask extends AsyncTask<Object, Void, Void> {

    Bitmap recentBitmap;
    private Resources resources;
    private ContactViewModel contactViewModel;
    private BitmapDrawable recentBitmapDrawable;
    private RoundedImageView userPhotoRI;
    private TextView userPhotoTV;
    public int position;

    public ContactPhotoBindTask(RoundedImageView userPhotoRI, TextView userPhotoTV, ContactViewModel contactViewModel) {
        this.userPhotoRI = userPhotoRI;
        this.userPhotoTV = userPhotoTV;
        this.resources = AppGlobal.appGlobalInstance.getResources();
        this.contactViewModel = contactViewModel;
    }

    @Override
    protected Void doInBackground(Object... nulls) {

        File contactFile = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"), contactViewModel.getContactZuid() + ".png");
        if (contactFile.exists()) {
            recentBitmap = BitmapFactory.decodeFile(contactFile.getAbsolutePath());
            recentBitmapDrawable = new BitmapDrawable(resources, recentBitmap);
            // Insets the bounds by 2 px at the top-left and by 4 px from each intrinsic size. A
            // 100x100 image gets bounds (2,2)-(96,96). onPostExecute passes recentBitmap to the
            // view, not this drawable.
            recentBitmapDrawable.setBounds(2, 2, recentBitmapDrawable.getIntrinsicWidth() - 4, recentBitmapDrawable.getIntrinsicHeight() - 4);
        } else {
            FetchContactPhoto.RequestValues requestValues = new FetchContactPhoto.RequestValues(contactViewModel.getContactZuid());
            FetchContactPhoto fetchContactPhoto = new FetchContactPhoto(ReportsRepository.getInstance((AppGlobal.appGlobalInstance)));
            // The callback writes the same fields that onPostExecute reads. Whether it runs before
            // doInBackground returns depends on UseCaseHandler.
            UseCaseHandler.getInstance().execute(fetchContactPhoto, requestValues, new UseCase.UseCaseCallback<FetchContactPhoto.ResponseValue>() {
                @Override
                public void onSuccess(FetchContactPhoto.ResponseValue response) {
                    File contactFile = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"), contactViewModel.getContactZuid() + ".png");
                    // Checks for the file again after the fetch succeeds. If it is still missing,
                    // both fields stay null and the placeholder text is shown.
                    if (contactFile.exists()) {
                        recentBitmap = BitmapFactory.decodeFile(contactFile.getAbsolutePath());
                        recentBitmapDrawable = new BitmapDrawable(resources, recentBitmap);
                        recentBitmapDrawable.setBounds(2, 2, recentBitmapDrawable.getIntrinsicWidth() - 4, recentBitmapDrawable.getIntrinsicHeight() - 4);
                    }
                }

                @Override
                public void onError(AppError error) {
                    // Only recentBitmap is cleared here. onPostExecute decides by
                    // recentBitmapDrawable, which this path never sets, so the text view is shown.
                    recentBitmap = null;
                }
            });

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nulls) {
        // A null drawable means no file was decoded. The placeholder text is shown, and the image
        // view is taken out of layout with GONE rather than hidden.
        if (recentBitmapDrawable == null) {
            userPhotoTV.setVisibility(View.VISIBLE);
            userPhotoRI.setVisibility(View.GONE);
        } else {
            userPhotoRI.setVisibility(View.VISIBLE);
            userPhotoTV.setVisibility(View.GONE);
            userPhotoRI.setImageBitmap(recentBitmap);
        }
    }
}
