package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.obsavel.videoeditor.tool.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Build facts.
 */
public class Tools {
    /** Whether this is a debuggable build. */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The folder of the changelogs: the one shipped with the app (builtin) or the one the app
     * downloads newer ones to.
     */
    public static String getLangDir(Context context, boolean builtin) {
        return context.getFilesDir() + (builtin ? "/changelog/" : "/changelog_download/");
    }

    /** The changelog in the device's language in that folder, else the English one, else "". */
    public static String getLangFilePath(Context context, String dir) {
        String[] names = {context.getResources().getConfiguration().locale.getLanguage(), "en"};
        for (String name : names) {
            if (new File(dir, name + ".txt").isFile()) {
                return dir + name + ".txt";
            }
        }
        return "";
    }

    /** The changelog's lines, one entry each, blank lines left out; empty for no file. */
    public static ArrayList<String> parseChangelog(String path) {
        ArrayList<String> entries = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    entries.add(line.trim());
                }
            }
        } catch (IOException e) {
            LogUtil.info("Tools", "no changelog at " + path);
        }
        return entries;
    }
}
