/*
 * Collects file type codes and launches FileSelectActivity for a result with them. Call create,
 * then addType one or more times, then start; the picked file comes back to the given activity's
 * onActivityResult under requestCode.
 */
package com.zalsara.lib.file.selecter;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FileSelectBuilder {

    private Set<Integer> types;
    private Activity activity;
    private int requestCode;

    private FileSelectBuilder(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static FileSelectBuilder create(Activity activity, int requestCode) {
        return new FileSelectBuilder(activity, requestCode);
    }

    public FileSelectBuilder addType(int fileType) {
        if (types == null) {
            // Created lazily, and a set, so adding the same type twice sends it once; order is not
            // kept.
            types = new HashSet<>();
        }
        types.add(fileType);
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }

        // Starting with no types throws rather than opening the picker, since the activity
        // finishes without a type list.
        if (types != null  &&  !types.isEmpty()) {
            Intent intent = new Intent(activity, FileSelectActivity.class);
            intent.putIntegerArrayListExtra("FileSelect_TypeArray", new ArrayList<>(types));
            activity.startActivityForResult(intent, requestCode);
        } else {
            throw new NullPointerException("type is null.");
        }
    }

}
