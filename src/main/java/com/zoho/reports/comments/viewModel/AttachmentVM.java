/*
 * Holds one attachment's name, Uri, byte size and type string so it can be passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the fields in
 * the same order.
 */
package com.zoho.reports.comments.viewModel;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentVM implements Parcelable {
    public String name;
    public Uri uri;
    public long size;
    public String type;
    /**
     * This field is not written to the parcel, so a copy rebuilt through CREATOR always has a null
     * bitmap.
     */
    public Bitmap bitmap = null;

    public AttachmentVM() { }

    protected AttachmentVM(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        type = in.readString();
    }

    public AttachmentVM(String attachmentName, Uri uri, long size, String type) {
        this.name = attachmentName;
        this.uri = uri;
        this.size = size;
        this.type = type;
    }

    public static final Creator<AttachmentVM> CREATOR = new Creator<AttachmentVM>() {
        @Override
        public AttachmentVM createFromParcel(Parcel in) {
            return new AttachmentVM(in);
        }

        @Override
        public AttachmentVM[] newArray(int size) {
            return new AttachmentVM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (name, uri, size, type) must match the reads in the parcel
        // constructor, or values land in the wrong fields.
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeString(type);
    }
}
