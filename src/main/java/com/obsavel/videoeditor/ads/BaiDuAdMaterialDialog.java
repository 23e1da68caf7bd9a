/*
 * Singleton that holds the ad unit id for the material reward ad. initAds picks a default id from
 * the build type and lets a numeric adId string replace it. Only the first resolution that yields
 * something other than -1 fixes mBaiduAdPid. isLoaded changes only through setIsLoaded.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiDuAdMaterialDialog {


    public static final int ID_NORMAL = 13802;
    public static final int ID_LITE = 13816;

    private static final String TAG = "MaterialDialog";

    private static BaiDuAdMaterialDialog    sBaiDuAds      = new BaiDuAdMaterialDialog();

    private Context mContext;
    private boolean isLoaded = false;

    /**
     * -1 means no id has been resolved yet; while it stays -1, each initAds call tries again.
     */
    public int mBaiduAdPid = -1;

    /**
     * boolean值，判断baidu广告是否点击过
     */
    public boolean isOnClicked = false;

    private BaiDuAdMaterialDialog() {

    }

    public static BaiDuAdMaterialDialog getInstance() {
        return sBaiDuAds;
    }

    /**
     * 函数功能说明 : 注意该函数只初始化，并不显示广告
     * 
     * @param context
     * @param adId
     *            替换默认百度广告id
     */
    public void initAds(Context context, String adId) {
        try {
            LogUtil.debug(TAG, "baidu="+mBaiduAdPid + "=="+adId);
            mContext = context;
            int unitId = -1;
            // Normal and labs builds share ID_NORMAL. If no build check matches and adId is empty,
            // unitId stays -1, so mBaiduAdPid stays -1 and a later call can still set it.
            if (VideoEditorApplication.isNormalVersion() ||
                    VideoEditorApplication.isLabsVersion()) {
                unitId = ID_NORMAL;
            } else if (VideoEditorApplication.isLiteVersion()) {
                unitId = ID_LITE;
            }
            LogUtil.log("video_show_ad_log", "baidu素材激励广告初始化并加载物料");
            mBaiduAdPid = mBaiduAdPid == -1 ? getAdId(adId, unitId) : mBaiduAdPid;
            LogUtil.debug(TAG, "baidu id="+mBaiduAdPid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void loadAd () {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * For example, "13900" gives 13900, while null, empty or "abc" gives defaultId, because the
     * parse error is caught and dropped.
     */
    private int getAdId(String adId, int defaultId) {
        int ad = defaultId;
        try {
            if (StringUtil.isNotEmpty(adId)) {
                ad = Integer.valueOf(adId);
            }
        } catch (Exception e) {

        }
        return ad;
    }


}
