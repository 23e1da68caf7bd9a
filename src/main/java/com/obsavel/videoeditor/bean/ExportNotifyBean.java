package com.obsavel.videoeditor.bean;

/**
 * What the export notification shows: title, tip, progress in percent, and the screen a tap opens.
 */
public class ExportNotifyBean {
    public String title;
    public String tip;
    public int progress;
    public String speedStr;
    public String exportInfo;
    /** The screen to open, e.g. "activity.MyStudioActivity"; null keeps the current one. */
    public String clsName;
}
