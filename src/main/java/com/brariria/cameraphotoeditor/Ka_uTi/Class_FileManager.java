/*
 * Process-wide singleton holding an in-memory list of absolute file paths for the app's gallery.
 * loadFilePaths rebuilds the list from a folder named after the app under the public Pictures
 * directory. addImage and addVideo append to it, and deleteFile removes entries from the list
 * only, not from disk. Callers reach entries by index through getFileUri and getPath, and
 * fileDeleted stays true once any deletion happens.
 */
package com.brariria.cameraphotoeditor.Ka_uTi;

import android.os.Environment;
import android.util.Log;

import com.brariria.cameraphotoeditor.R;
import com.brariria.cameraphotoeditor.anviApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Class_FileManager {
    private static Class_FileManager instance = null;
    private ArrayList<String> filePaths = new ArrayList<String>();
    public boolean fileDeleted = false;

    public static Class_FileManager getInstance() {
        if(instance == null)
            instance = new Class_FileManager();

        return instance;
    }

    public String getFilesPath(){
        return anviApplication.getContext().getApplicationContext().getFilesDir().toString();
    }

    public static String createFileNameFromUrl(String uri){
        if(uri == null) return "";

        // Keeps only ASCII letters and digits, so "a/b-1.jpg" becomes "ab1jpg"; null input gives
        // "".
        return uri.replaceAll("[^a-zA-Z0-9]", "");
    }

    public void loadFilePaths(){
        filePaths.clear();

        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                anviApplication.getContext().getString(R.string.app_name));
        // Creates the folder on first run; listFiles returns null if it still is not a readable
        // directory, which the check below handles.
        if (!file.exists()) { file.mkdirs(); }

        File[] filenames = file.listFiles();
        if(filenames != null) {
            for (File tmpf : filenames) {
                filePaths.add(tmpf.getAbsolutePath());
                // Orders the paths as strings in descending order.
                Collections.sort(filePaths, Collections.reverseOrder());
            }
        }

    }

    public void addImage(String image_path){
        Log.d("NarKira", "uri = " + image_path);
        filePaths.add(image_path);
    }

    public void addVideo(File f){
        Log.d("NarKira", "uri = " + f.getAbsolutePath());
        filePaths.add(f.getAbsolutePath());
    }

    public void deleteFile(int index){
        fileDeleted = true;
        filePaths.remove(index);
    }

    public String getLastFileUri(){
        // On an empty list, getFileUri returns null before the index size - 1 = -1 is used.
        return getFileUri(filePaths.size() - 1);
    }

    public String getFileUri(int index){
        if(filePaths.isEmpty()) return null;
        // An out-of-range index on a non-empty list throws IndexOutOfBoundsException.
        return "file:///" + filePaths.get(index);
    }

    public String getPath(int index){
        if(filePaths.isEmpty()) return null;
        return filePaths.get(index);
    }

    public int getFilesCount(){
        return filePaths.size();
    }
}
