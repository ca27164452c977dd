/*
 * Parcelable record for one file: its Uri, name, size, path, type, upload flag, attachment id and
 * progressListenerId, on top of the id from BaseModelVM. Writing calls the base class first so the
 * inherited id comes before these fields, and reading follows the same order. Equality and hashing
 * depend only on the fields declared here.
 */
package com.zoho.reports.comments.viewModel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class LocalFileVM extends BaseModelVM implements Parcelable {
    private Uri uri;
    private String name;
    private long size;
    private String path;
    private boolean isUploaded;
    private long attachmentId;
    private String progressListenerId;
    private String fileType;

    private boolean isLocalFile;

    /**
     * The base id starts at 0; this class never sets it, so it changes only through setId.
     */
    public LocalFileVM( ) {
        super(0);
    }

    private LocalFileVM(Parcel in) {
        super(in);
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        size = in.readLong();
        path = in.readString();
        // Each boolean is stored as one byte, 1 for true and 0 for false, matching writeToParcel.
        isUploaded = in.readByte() != 0;
        attachmentId = in.readLong();
        progressListenerId = in.readString();
        fileType = in.readString();
        isLocalFile = in.readByte() != 0;
    }

    public static final Creator<LocalFileVM> CREATOR = new Creator<LocalFileVM>() {
        @Override
        public LocalFileVM createFromParcel(Parcel in) {
            return new LocalFileVM(in);
        }

        @Override
        public LocalFileVM[] newArray(int size) {
            return new LocalFileVM[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first, because the parcel constructor calls super(in), which reads
        // the id before any field here.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeByte((byte) (isUploaded ? 1 : 0));
        dest.writeLong(attachmentId);
        dest.writeString(progressListenerId);
        dest.writeString(fileType);
        dest.writeByte((byte) (isLocalFile ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // The base id is left out, so two files with different ids but equal fields hash the same;
        // primitives are autoboxed for the varargs call.
        return hash(uri, name, size, path, fileType, attachmentId, isUploaded, isLocalFile, progressListenerId);
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals compares hashCode values, which resolve to the override above, so the id
        // still plays no part and equality comes down to an equal field hash.
        return (obj instanceof LocalFileVM) && super.equals(obj) && (hashCode() == obj.hashCode());
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getProgressListenerId() {
        return progressListenerId;
    }

    public void setProgressListenerId(String progressListenerId) {
        this.progressListenerId = progressListenerId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isLocalFile() {
        return isLocalFile;
    }

    public void setLocalFile(boolean localFile) {
        isLocalFile = localFile;
    }

    /**
     * This follows the same scheme as Arrays.hashCode: start at 1, then for each element multiply
     * by 31 and add its hash, using 0 for null. For example, hash("a") is 31*1+97 = 128, and
     * hash(null, null) is 31*31 = 961. With no arguments the result is 1, and integer overflow
     * wraps silently.
     */
    public static int hash(Object... values) {
        int result = 1;

        for (Object element : values) {
            result = (31 * result) + ((element != null) ? element.hashCode() : 0);
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
