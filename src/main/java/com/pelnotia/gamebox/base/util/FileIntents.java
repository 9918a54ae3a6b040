package com.pelnotia.gamebox.base.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * View intents that open a local file with the app registered for its type.
 */
public class FileIntents {

    public static Intent getFileIntent(String path) {
        return getFileIntent(new File(path));
    }

    /**
     * The type comes from the file extension; an .apk opens the package installer and an unknown
     * extension gives any viewer.
     */
    public static Intent getFileIntent(File file) {
        String extension = FileUtils.getFileExtension(file).toLowerCase(Locale.US);
        String type;
        if ("apk".equals(extension)) {
            type = "application/vnd.android.package-archive";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
