package com.synevia.paper.util;

import android.content.Context;

import com.synevia.paper.R;

import java.io.File;

public class University {

    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Strips from the stored icon path everything up to and including the directory
     * whose path ends with the intermediary API path, leaving only the relative part.
     *
     * @param context context to get the intermediary API path resource
     * @return the relative path, or the stored value if it does not start with "http"
     */
    public String getIcon(Context context) {
        //If local file is saved
        if (!icon.startsWith("http")) return icon;
        else {
            // The stored URL is handled as a path so its parent directories can be walked.
            File fileObj = new File(icon);
            File root = getRootFile(context.getString(R.string.api_intermediary_path2), fileObj);

            // Only the matched ancestor's path is removed, so the separator stays: ancestor /a/x
            // and icon /a/x/u.png give /u.png.
            return fileObj.getAbsolutePath().replaceAll(root.getAbsolutePath(), "");
        }
    }

    /**
     * Walks up the parents of the given file until one whose path ends with the given suffix.
     */
    private File getRootFile(String suffix, File file) {
        // The match is on the string's end, not whole segments, and the icon path must have such
        // an ancestor, since the walk stops nowhere else.
        if (file.getAbsolutePath().endsWith(suffix))
            return file;
        else return getRootFile(suffix, file.getParentFile());
    }

}
