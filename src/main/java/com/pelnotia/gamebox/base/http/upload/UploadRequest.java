package com.pelnotia.gamebox.base.http.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One file upload: the file goes as a multipart part named fieldName to url, with params as
 * extra form fields. tag names the upload in listener callbacks.
 */
public class UploadRequest implements Parcelable {
    public static final Parcelable.Creator<UploadRequest> CREATOR = new UploadDataCreator();

    public String url;
    public String filePath;
    /** A prepared copy (e.g. compressed) to send instead of filePath, when set. */
    public String outputPath;
    public String fieldName;
    public Map<String, String> params;
    public int readTimeout;
    public String tag;

    public UploadRequest() {
    }

    UploadRequest(Parcel in) {
        url = in.readString();
        filePath = in.readString();
        outputPath = in.readString();
        fieldName = in.readString();
        int size = in.readInt();
        if (size >= 0) {
            params = new HashMap<>();
            for (int i = 0; i < size; i++) {
                params.put(in.readString(), in.readString());
            }
        }
        readTimeout = in.readInt();
        tag = in.readString();
    }

    /**
     * The file to send: outputPath when set, else filePath.
     */
    public String getFilePath() {
        return TextUtils.isEmpty(outputPath) ? filePath : outputPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeString(outputPath);
        dest.writeString(fieldName);
        if (params == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeInt(readTimeout);
        dest.writeString(tag);
    }
}
