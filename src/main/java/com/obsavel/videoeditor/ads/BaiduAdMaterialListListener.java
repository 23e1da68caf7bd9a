/*
 * Receives the DuNativeAd load callbacks for the material list and mirrors them onto its
 * BaiduAdMaterialList owner. An error clears isLoaded and hands off to
 * MaterialStoreListAdHandle.initAd, and a success sets isLoaded. Each callback reports an
 * analytics event with the device description, using the context the owner stored in initAds.
 */
package com.obsavel.videoeditor.ads;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

class BaiduAdMaterialListListener implements DuAdListener{
    final BaiduAdMaterialList owner;

    BaiduAdMaterialListListener(BaiduAdMaterialList baiduAdMaterialList) {
        owner = baiduAdMaterialList;
    }



    @Override
    public void onError(DuNativeAd ad, AdError error) {
        LogUtil.log("video_show_ad_log", "baidu素材列表广告加载失败");
        LogUtil.debug("materialList", "baiduMaterial error = " + error.b());
        owner.setIsLoaded(false);
        MobclickAgent.onEvent(owner.mContext, "ADS_MATERIAL_LIST_INIT_BAIDU_AFAILED",error.b() + "=(" + DeviceInfo.getDeviceDescription()  + ")");
        // Called last, after the flag is cleared and the failure event is sent, so the next ad
        // step starts only once this source is marked as not loaded.
        MaterialStoreListAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(DuNativeAd ad) {
        LogUtil.log("video_show_ad_log", "baidu素材列表广告加载成功");
        LogUtil.debug("materialList", "baiduMaterial sucess Loaded");
        // Calls a() on the native ad stored in the owner, not on the ad passed to this callback,
        // so the owner's field must be set or this throws NullPointerException.
        BaiduAdMaterialList.getLoader(owner).a();
        owner.setIsLoaded(true);
        MobclickAgent.onEvent(owner.mContext, "ADS_MATERIAL_LIST_INIT_BAIDU_SUCCESS",DeviceInfo.getDeviceDescription());
    }

    @Override
    public void onClick(DuNativeAd ad) {
        LogUtil.log("video_show_ad_log", "baidu素材列表广告点击");
        MobclickAgent.onEvent(owner.mContext, "ADS_MATERIAL_LIST_ONCLICK_BAIDU",DeviceInfo.getDeviceDescription());
    }
}
