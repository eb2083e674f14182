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
    private ArrayList<String> listdaArray = new ArrayList<String>();
    public boolean deletekaFile = false;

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

        return uri.replaceAll("[^a-zA-Z0-9]", "");
    }

    public void TasveeranoPath(){
        listdaArray.clear();

        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                anviApplication.getContext().getString(R.string.app_name));
        if (!file.exists()) { file.mkdirs(); }

        File[] filenames = file.listFiles();
        if(filenames != null) {
            for (File tmpf : filenames) {
                listdaArray.add(tmpf.getAbsolutePath());
                Collections.sort(listdaArray, Collections.reverseOrder());
            }
        }

    }

    public void TasveerAddkaye(String image_path){
        Log.d("NarKira", "uri = " + image_path);
        listdaArray.add(image_path);
    }

    public void videoAddKa(File f){
        Log.d("NarKira", "uri = " + f.getAbsolutePath());
        listdaArray.add(f.getAbsolutePath());
    }

    public void FiledeleteKa(int index){
        deletekaFile = true;
        listdaArray.remove(index);
    }

    public String AkherayTasveerRawakhla(){
        return RawakhlaAkherayTasbeer(listdaArray.size() - 1);
    }

    public String RawakhlaAkherayTasbeer(int index){
        if(listdaArray.isEmpty()) return null;
        return "file:///" + listdaArray.get(index);
    }

    public String getPath(int index){
        if(listdaArray.isEmpty()) return null;
        return listdaArray.get(index);
    }

    public int getFilesCount(){
        return listdaArray.size();
    }
}
