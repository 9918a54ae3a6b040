/*
 * Parcelable creator that rebuilds an UploadRequest through its Parcel constructor and sizes
 * arrays of it.
 */
package com.pelnotia.gamebox.base.http.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadDataCreator implements Parcelable.Creator<UploadRequest> {

    @Override
    public UploadRequest createFromParcel(Parcel in) {
        return new UploadRequest(in);
    }

    @Override
    public UploadRequest[] newArray(int size) {
        return new UploadRequest[size];
    }

}
