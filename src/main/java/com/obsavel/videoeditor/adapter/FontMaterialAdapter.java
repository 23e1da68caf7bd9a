/*
 * Adapts a list of Material entries into font rows for a ListView, where a row either shows a
 * native ad (ad type 1) or a font with its download state, preview typeface and a download/pause
 * button. getView builds a fresh FontDownloadHolder per row, and that holder is also the
 * DownloadListener through which FontCenter reports progress and repaints the row.
 * registeredHolders keeps the single holder currently registered for each font, so a later bind or
 * releaseListeners can unregister it. The download button's DownloadToggleListener pauses or
 * starts the download through FontCenter. In choose mode (1), tapping the state icon caches the
 * font's typeface in VideoEditorApplication.fontEntityMap, returns the font id to the calling
 * activity as its result and finishes it.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.mnt.Ad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.BatMobiAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMaterialList;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FontPathUtil;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.ArrayList;
import java.util.HashMap;

import org.xvideo.videoeditor.database.MyFontEntity;

/**
 * 字体商店 adapter
 * 
 */
public class FontMaterialAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 素材数据列表
     */
    private ArrayList<Material> materials = new ArrayList<>();
    /**
     * Used to inflate rows, log analytics events, and set the result and finish the screen in
     * choose mode.
     */
    private Activity activity;
    /**
     * Singleton taken once in the constructor; DownloadToggleListener uses it to pause, while
     * other calls fetch FontCenter.getInstance() again.
     */
    private FontCenter fontCenter;

    /**
     * For downloaded fonts, picks the finish icon when 0 and the add icon otherwise; a state-icon
     * tap does something only when it is 1.
     */
    private int mode;
    /**
     * Set from the BatMobi list on the first ad row that finds one, then reused by every later ad
     * row of this adapter.
     */
    private Ad nativeAd = null;
    /**
     * The holder currently registered as download listener for each font.
     */
    private final HashMap<Font, FontDownloadHolder> registeredHolders = new HashMap<>();

    /**
     * mode model (store or choose)
     * 
     * @param activity parent activity
     * @param mode 商店模式为0，选择模式为1
     */
    public FontMaterialAdapter(Activity activity, int mode) {
        this.activity = activity;
        fontCenter = FontCenter.getInstance();
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Ad rows are Material entries too, so they count toward the row total.
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries are added before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position must lie within materials, otherwise get throws.
        final Material material = materials.get(position);
        final Font font = material.getFont();
        FontDownloadHolder holder;
        // A new row and holder are inflated on every call instead of reusing convertView, so one
        // holder is never shared between two fonts.
        holder = new FontDownloadHolder();
        convertView =
                View.inflate(activity, R.layout.font_material_item, null);
        holder.itemLayout =
                (FrameLayout) convertView.findViewById(com.gallery.slideshows.music.R.id.fl_material_material_item);
        holder.titleView = (TextView) convertView.findViewById(com.gallery.slideshows.music.R.id.tv_title);
        holder.downloadButton =
                (Button) convertView.findViewById(com.gallery.slideshows.music.R.id.btn_download_material_item);
        holder.stateIcon =
                (ImageView) convertView.findViewById(com.gallery.slideshows.music.R.id.iv_download_state_material_item);
        // The adapter's own onClick handles the icon and reads the holder back from the tag set
        // further down.
        holder.stateIcon.setOnClickListener(this);
        holder.progressView =
                (ProgressPieView) convertView
                        .findViewById(com.gallery.slideshows.music.R.id.progressPieView_material_item);
        holder.progressView.setShowImage(false);

        // 广告布局(广告和素材同一层级)
        holder.adFrame = (FrameLayout) convertView.findViewById(com.gallery.slideshows.music.R.id.fl_ad_material_item);
        holder.adLayout = (RelativeLayout) convertView.findViewById(com.gallery.slideshows.music.R.id.rl_ad);
        holder.adChoices = (LinearLayout) convertView.findViewById(com.gallery.slideshows.music.R.id.ad_choices);
        holder.adCover = (ImageView) convertView.findViewById(com.gallery.slideshows.music.R.id.iv_ad_cover_material_item);
        holder.adNameView = (TextView) convertView.findViewById(com.gallery.slideshows.music.R.id.tv_ad_name_material_item);
        holder.adPaperView =
                (TextView) convertView.findViewById(com.gallery.slideshows.music.R.id.tv_ad_paper_material_item);
        holder.adActionButton =
                (Button) convertView.findViewById(com.gallery.slideshows.music.R.id.btn_ad_action_material_item);
        // The font is stored before the ad branch, so ad rows' holders carry their entry's font as
        // well.
        holder.setFont(font);
        // Ad type 1 hides the font layout and lets bindAdView fill or hide the ad frame.
        if (material.getAdType() == 1) {
            holder.itemLayout.setVisibility(View.GONE);
            bindAdView(holder.adFrame, holder.adCover, holder.adNameView, holder.adPaperView,
                    holder.adChoices);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adFrame.setVisibility(View.GONE);

            // The preview typeface arrives by callback and is applied to this row's title only if
            // it succeeds.
            loadPreviewTypeface(holder, font, holder.titleView);

            // Status is read once here; it drives the initial icons and is handed to the toggle
            // listener as its starting state.
            FontStatus status = font.getFontState();
            // The holder registered at an earlier bind is removed before the add below, so each
            // font has at most one registered holder.
            FontDownloadHolder oldHolder = registeredHolders.remove(font);
            if (oldHolder != null) {
                FontCenter.getInstance().removeDownloadFontListener(font, oldHolder);
            }
            holder.setFont(font);
            // A local font needs no download callbacks, so no holder is registered for it.
            if (status == FontStatus.LOCAL) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                // These icons match what successed() shows, so a font downloaded during this
                // session and a font found local on rebind look the same.
                if (mode == 0) {
                    // 商店 字体管理中
                    holder.stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_finish);
                } else {
                    // 选择 应用界面
                    holder.stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_add);
                }
                holder.progressView.setVisibility(View.GONE);
            } else {
                // Registering before the icons are set lets progress events for a running download
                // reach this new row.
                FontCenter.getInstance().addDownloadFontListener(font, holder);
                registeredHolders.put(font, holder);
                // The pie starts at 0 and shows the real percent only after the next processing
                // callback.
                if (status == FontStatus.PREPARE || status == FontStatus.PROCESS) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                } else if (status == FontStatus.PAUSE) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_pause);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                }
            }

            // onClick recovers the holder, and through it the font, from this tag.
            holder.stateIcon.setTag(holder);
            // One listener per bind, holding the status snapshot read above.
            DownloadToggleListener ml = new DownloadToggleListener(holder, font, status);
            holder.downloadButton.setOnClickListener(ml);

            String fontName = font.getFontName();

            // The empty-string concatenation turns a null name into the text "null" instead of
            // failing.
            holder.titleView.setText("" + fontName);
        }
        return convertView;
    }

    /**
     * 添加素材集合
     * 
     * @param materialList FontMaterialList
     */
    public void addMaterials(ArrayList<Material> materialList) {
        // Null or empty input is ignored; nothing is notified, so the caller must call
        // notifyDataSetChanged itself.
        if (materialList != null && materialList.size() > 0) {
            materials.addAll(materialList);
        }
    }

    /**
     * 追加素材集合,isReset 为 true 时刷新列表
     * 
     * @param materialLst FontMaterialList
     * @param isReset isReset
     */
    public void setMaterialList(ArrayList<Material> materialLst, boolean isReset) {
        // Entries are always appended, never replaced; isReset only decides whether the list is
        // told to redraw.
        if (materialLst != null && materialLst.size() > 0) {
            materials.addAll(materialLst);
            LogUtil.debug("MaterialFontListAdapter", "setList() materialLst.size()" + materials.size());
            if (isReset) {
                notifyDataSetChanged();
            }

        }
    }

    public void clear() {
        // Neither notifies the list nor unregisters holders; releaseListeners does the latter.
        materials.clear();
    }

    /**
     * Unregisters the holders of this adapter from FontCenter, so a list that is replaced or
     * closed no longer keeps its views. A running download goes on.
     */
    public void releaseListeners() {
        // Each font's registered holder is removed from FontCenter, then the map is emptied so
        // later binds start fresh.
        for (Font font : registeredHolders.keySet()) {
            FontCenter.getInstance().removeDownloadFontListener(font, registeredHolders.get(font));
        }
        registeredHolders.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the state icon has this adapter as its listener, and only that id is handled.
        final int id = v.getId();
        switch (id) {
            case com.gallery.slideshows.music.R.id.iv_download_state_material_item:
                // In store mode (0) a tap on the state icon does nothing.
                if (mode == 1) {
                    final FontDownloadHolder tag = (FontDownloadHolder) v.getTag();

                    // The map key is derived by FontPathUtil from the font's local file path, and
                    // the same id is returned in the result below.
                    final String key =
                            FontPathUtil.getFontId(tag.getFont().getFontLocalPath());
                    // Caching happens only when the map exists and lacks this key; the result is
                    // sent either way.
                    if (VideoEditorApplication.fontEntityMap != null
                            && !VideoEditorApplication.fontEntityMap.containsKey(key)) {
                        final String name = tag.getFont().getFontName();
                        try {
                            // The callback may arrive later; success stores the real typeface and
                            // failure stores Typeface.DEFAULT under the same key and name.
                            tag.getFont().getTypeface(
                                    new FontTypefaceCallBack() {

                                        @Override
                                        public void onFailure(FailureInfo failureInfo) {
                                            VideoEditorApplication.fontEntityMap.put(key,
                                                    new MyFontEntity(
                                                            Typeface.DEFAULT,
                                                            name));
                                        }

                                        @Override
                                        public void onSuccess(String fontId,
                                                Typeface typeface) {
                                            VideoEditorApplication.fontEntityMap.put(
                                                    key,
                                                    new MyFontEntity(
                                                            typeface,
                                                            name));
                                        }
                                    });
                        } catch (Exception e) {
                            // If requesting the typeface throws, the key still gets an entry with
                            // Typeface.DEFAULT.
                            VideoEditorApplication.fontEntityMap.put(key,
                                    new MyFontEntity(
                                            Typeface.DEFAULT,
                                            name));

                            e.printStackTrace();
                        }
                    }
                    // The chosen font id goes back under "apply_new_material_id" with result code
                    // 12, and the screen closes.
                    Intent resultIntent = new Intent();
                    resultIntent
                            .putExtra(
                                    "apply_new_material_id",
                                    FontPathUtil.getFontId(tag.getFont().getFontLocalPath()));
                    activity.setResult(12, resultIntent);
                    activity.finish();
                }
                break;
        }
    }

    /**
     * 处理字体预览
     * 
     * @param holder viewholder
     * @param font Font
     * @param titleView tv
     */
    protected void loadPreviewTypeface(FontDownloadHolder holder, final Font font, final TextView titleView) {
        // Local fonts load their preview themselves, and the id check drops a callback meant for
        // another font; remote fonts ask FontCenter and apply any non-null result.
        if (font.isLocalFont()) {
            font.getPreviewTypeface(new FontTypefaceCallBack() {
                @Override
                public void onSuccess(String fontId, Typeface typeface) {
                    if (typeface != null) {
                        if (font.getFontIdNo().equals(fontId)) {
                            titleView.setTypeface(typeface);
                        }
                    }
                }

                @Override
                public void onFailure(FailureInfo info) {
                }
            });
        } else {
            FontCenter.getInstance().getPreviewTypeface(font, new FontTypefaceCallBack() {

                @Override
                public void onSuccess(String fontId, Typeface typeface) {
                    if (typeface != null) {
                        titleView.setTypeface(typeface);
                    }
                }

                @Override
                public void onFailure(FailureInfo info) {
                }

            });
        }
    }

    public void bindAdView(View convertView, ImageView adCover, TextView adNameView,
            TextView adPaperView, LinearLayout ad_choices) {
        // The frame is shown first and hidden below only when the BatMobi path finds no ad.
        convertView.setVisibility(View.VISIBLE);
        // When the Facebook list ad is loaded, nothing else runs here and the frame stays visible
        // as it is.
        if (!FaceBookNativeAdForMaterialList.getInstace().isLoaded()) {
            if (BaiduAdMaterialList.getInstance().isLoaded()) {
            }
            if (BatMobiAdMaterialList.getInstance().isLoaded()) {
                // Only the first bind that finds no cached ad takes one from the list; every later
                // ad row shows the same ad.
                if (nativeAd == null) {
                    nativeAd = BatMobiAdMaterialList.getInstance().getNextNativeAd();
                }
                if (nativeAd != null) {
                    MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_BATMOBI_SHOW", "广告显示位置为：font");
                    // The icon is cached in memory and on disk and decoded as RGB_565, which uses
                    // half the memory of ARGB_8888.
                    DisplayImageOptions imgOptions =
                            new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                                    .considerExifParams(true).cacheOnDisk(true).build();
                    VideoEditorApplication.getImageLoader().displayImage(nativeAd.getIcon(),
                            adCover, imgOptions);
                    // AdUtil builds the title from the ad name, the "BM" tag and the BatMobi id.
                    adNameView.setText(AdUtil.showAdNametitle(activity, nativeAd.getName(), "BM",
                            "" + BatMobiAdMaterialList.getInstance().mBatMobiID));
                    adPaperView.setText(nativeAd.getDescription());
                    // Registering the frame links taps and impressions on it to this ad.
                    BatMobiAdMaterialList
                            .getInstance()
                            .mBatNativeAd
                            .registerView(convertView, nativeAd);
                } else {
                    convertView.setVisibility(View.GONE);
                }
            } else {
                convertView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the download button of one row; its status field is the bind-time snapshot, changed
     * to PAUSE when this listener pauses.
     */
    class DownloadToggleListener implements View.OnClickListener {
        FontDownloadHolder holder;
        Font font;
        FontStatus status;

        public DownloadToggleListener(FontDownloadHolder holder, Font font, FontStatus status) {
            this.holder = holder;
            this.font = font;
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.downloadButton) {
                // The status starts as the snapshot from bind time and is set on pause. A visible
                // pie also counts as active, which covers a download this listener started after
                // bind.
                if (status == FontStatus.PREPARE || status == FontStatus.PROCESS
                        || holder.progressView.getVisibility() == View.VISIBLE) {
                    // Only the download is paused; the holder stays registered with FontCenter.
                    fontCenter.pauseDownloadFont(font);
                    status = FontStatus.PAUSE;
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_pause);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    // start download
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    // The holder is the listener for this download, so its callbacks move the pie
                    // and swap the icons.
                    FontCenter.getInstance().downloadFont(font, holder);
                }
            }
        }
    }

    /**
     * Holds a row's views and the font, and as DownloadListener repaints that row on each
     * FontCenter download event.
     */
    class FontDownloadHolder implements DownloadListener {

        public Font font;

        public TextView titleView;

        public Button downloadButton;
        public ImageView stateIcon;
        public ProgressPieView progressView;

        public FrameLayout itemLayout;
        public FrameLayout adFrame;

        public RelativeLayout adLayout;
        public LinearLayout adChoices;

        public ImageView adCover;
        public TextView adNameView;
        public TextView adPaperView;
        public Button adActionButton;

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        @Override
        public void prepared(DownloadInfo info) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
        }

        @Override
        public void waited(DownloadInfo info) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
        }

        @Override
        public void processing(DownloadInfo info) {
            // getPercent is passed straight to the pie, so a value of 40 draws it 40 percent full.
            int progress = info.getPercent();
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
        }

        @Override
        public void paused(DownloadInfo info) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_pause);
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void canceled(DownloadInfo info) {
        }

        @Override
        public void failed(DownloadInfo info, int errCode) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_download);
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void successed(DownloadInfo info) {
            MobclickAgent.onEvent(activity, "UBA_FONTS_DOWNLOAD_SUCCESS");
            MobclickAgent
                    .onEvent(activity, "DOWNLOAD_MATERIAL_FONT_SUCCESS");

            downloadButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);

            if (mode == 0) {
                // 商店 字体管理中
                stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_finish);
            } else {
                // 选择 应用界面
                stateIcon.setImageResource(com.gallery.slideshows.music.R.drawable.ic_store_add);
            }
            progressView.setVisibility(View.GONE);
        }
    }

}
