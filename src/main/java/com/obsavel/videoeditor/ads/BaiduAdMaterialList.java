/*
 * Holds one lazily created instance that picks a numeric ad ID for the material list and tracks
 * whether its native ad has loaded. initAds stores the context. While mBaiduID is still -1, it
 * sets the ID from the placement string, or else from a default chosen by the build flavor, so
 * later calls keep the first resolved ID. The companion listener reaches the native ad through
 * getLoader and flips isLoaded on each load success or error, so the flag reflects the last
 * callback received.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiduAdMaterialList{


    /**
     * 百度原生广告
     */
    private DuNativeAd mDunativeAds;
    /**
     * 单例
     */
    private static BaiduAdMaterialList sBaiduAdExitHome;

    /**
     * 是否已经完成了初始化，用于展示时判断
     */
    private boolean isLoaded = false;
    /**
     * 百度ID，用于初始化广告数据
     */
    public int mBaiduID = -1;
    /**
     * 百度广告的标签
     */
    private static final String TAG = "materialList";
    /**
     * Set by initAds so the listener in this package can pass it to analytics events; it stays
     * null until initAds runs.
     */
    Context mContext;

    /**
     * @return the isLoaded
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * @param isLoaded the isLoaded to set
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }


    public static final int ID_NORMAL = 18041;
    public static final int ID_LITE = 18042;


    /**
     * 单例模式
     * @return
     */
    public static BaiduAdMaterialList getInstance() {
        // Created on the first call and reused afterwards, so the resolved ID and load flag
        // persist across screens.
        if (sBaiduAdExitHome == null) {
            sBaiduAdExitHome = new BaiduAdMaterialList();
        }
        return sBaiduAdExitHome;
    }

    /**
     * 构造
     */
    private BaiduAdMaterialList() {

    }

    /**
     * 供监听访问百度原生广告
     */
    static DuNativeAd getLoader(BaiduAdMaterialList list) {
        // Package-level accessor that lets the listener reach the private native ad; it returns
        // whatever mDunativeAds holds, which is null by default.
        return list.mDunativeAds;
    }

    /**
     * 初始化广告ID
     * @param context
     */
    public void initAds(Context context,String mPlace) {
        try{
            mContext = context;
            // Stays 0 when the build is neither normal nor lite, so getAdId then falls back to 0
            // unless the placement is numeric.
            int defaultAdId = 0;
            if(VideoEditorApplication.isNormalVersion()){
                defaultAdId = ID_NORMAL;
            }else if(VideoEditorApplication.isLiteVersion()){
                defaultAdId = ID_LITE;
            }
            LogUtil.log("video_show_ad_log", "baidu素材列表广告初始化并加载物料");
            // -1 marks the ID as unset, so once an ID is resolved, later calls with a different
            // placement leave it unchanged.
            if(mBaiduID == -1){
                //广告ID赋值
                mBaiduID = getAdId(mPlace,defaultAdId);
            }

            LogUtil.debug(TAG, mPlace + "== baiduMaterial init = " + mBaiduID);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 匀速加载百度广告to be done
     */
    public void loadAd(){

    }


    /**
     * 校验并获得广告ID
     * @param strAd
     * @param defaultId
     * @return
     */
    private int getAdId(String strAd,int defaultId) {
        // Returns the placement parsed as an int when it is non-empty and numeric, and otherwise
        // the default. For example, "123" gives 123, while "abc" throws NumberFormatException
        // inside the try and leaves the default.
        int ad_id = defaultId;
        try{
            Integer integer = null;
            if(StringUtil.isNotEmpty(strAd)){
                integer = Integer.valueOf(strAd);
                ad_id = integer.intValue();
            }
        }
        catch (Exception e){

        }
        return ad_id;
    }


}
