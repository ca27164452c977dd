/*
 * Base Parcelable model carrying a single long id. Subclasses write the id first and read it first
 * in their own parcel code, and equality and hashing are driven by hashCode.
 */
package com.zoho.reports.comments.viewModel;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModelVM implements Parcelable {
    private long id;

    BaseModelVM(long id) {
        this.id = id;
    }

    BaseModelVM(Parcel in) {
        id = in.readLong();
    }

    public static final Creator<BaseModelVM> CREATOR = new Creator<BaseModelVM>() {
        @Override
        public BaseModelVM createFromParcel(Parcel in) {
            return new BaseModelVM(in);
        }

        @Override
        public BaseModelVM[] newArray(int size) {
            return new BaseModelVM[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // This compares hash values rather than ids directly. Because hashCode is virtual, a
        // subclass that overrides it has its own hash compared here, not the id's.
        return (obj instanceof  BaseModelVM) && (obj.hashCode() == hashCode());
    }
}
