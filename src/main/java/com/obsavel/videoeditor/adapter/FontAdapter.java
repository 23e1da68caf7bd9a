/*
 * Supplies a RecyclerView with font choices, where each entry string decides how its row looks.
 * The marker "more_font" becomes a download button. A numeric string picks one of the built-in
 * display names by index. Any other string is shown by name in its own typeface. setFonts replaces
 * the list, and a click on a row's button or text goes to the listener from setFontClickListener
 * with the row's position and entry. setSelectedPosition marks one row, whose background image is
 * shown while every other row hides its own.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.xinmei365.fontsdk.FontCenter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Index of the highlighted row; the starting value -1 matches no position, so at first no
     * background is shown.
     */
    private int selectedPosition = -1;
    private PopupWindow popup;
    /**
     * Null until set; every click handler checks for null, so clicks made before then do nothing.
     */
    OnFontClickListener fontClickListener = null;
    /**
     * Display names for numeric entries, indexed by the entry's value: entry "2" shows "Impact"
     * and entry "9" shows "Default".
     */
    private String[] fontNames = {"Helvetica", "Lobster", "Impact",
            "Pointy", "Robot", "Finished",
            "Futura", "Didot", "Birth", "Default"};
    private Context context;
    private int itemWidth;
    private List<String> fonts;
    private FontCenter fontCenter;

    private LayoutInflater inflater;

    public FontAdapter(Context context, int itemWidth,
                       PopupWindow popup) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.popup = popup;

        this.fontCenter = FontCenter.getInstance();
        this.fonts = new ArrayList<String>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The old items are always dropped. With null or empty input, the list is left empty and the
     * change is still notified.
     */
    public void setFonts(List<String> fonts) {
        if (this.fonts != null) {
            this.fonts = new ArrayList<String>();
        }
        if (fonts != null && fonts.size() > 0) {
            this.fonts.addAll(fonts);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the row position and its entry string, for example "more_font" when the download
     * button is pressed.
     */
    public interface OnFontClickListener {
        void onFontClick(int pos, String fontName);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        private Button addMoreButton;
        private ImageView backgroundView;
        private TextView fontView;
        private ImageView redDot;


        public FontViewHolder(View itemView) {
            super(itemView);

            backgroundView = (ImageView) itemView
                    .findViewById(com.gallery.slideshows.music.R.id.itemImageBack);
            fontView = (TextView) itemView
                    .findViewById(com.gallery.slideshows.music.R.id.itemType);
            redDot = (ImageView) itemView
                    .findViewById(com.gallery.slideshows.music.R.id.item_user_red);
            addMoreButton = (Button) itemView
                    .findViewById(com.gallery.slideshows.music.R.id.btn_add_more_font);
        }
    }


    /**
     * The viewType is ignored because every row uses the same layout; inflating with no parent
     * leaves sizing to bindFontItem, which sets layout params on each child.
     */
    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(),
                R.layout.font_item, null);
        FontViewHolder holder = new FontViewHolder(v);
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFontItem((FontViewHolder) viewHolder, position);
    }

    public void bindFontItem(FontViewHolder holder,
                            final int pos) {
        // On each bind, the background, button and text all get the same size: itemWidth wide, the
        // dimension resource's height tall, and centered in the row's frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                itemWidth, (int) (context.getResources()
                .getDimensionPixelSize(
                        com.gallery.slideshows.music.R.dimen.pop_config_text_font_item_height)));
        params.gravity = Gravity.CENTER;

        holder.backgroundView.setLayoutParams(params);
        holder.addMoreButton.setLayoutParams(params);
        holder.fontView.setLayoutParams(params);

        holder.backgroundView.setTag(pos);
        final String fontName = fonts.get(pos);
        // Each branch sets the visibility of both the button and the text, because a recycled
        // holder may still show the state of a row of the other kind.
        if (fontName.equals("more_font")) {
            holder.addMoreButton.setVisibility(View.VISIBLE);
            holder.addMoreButton
                    .setBackgroundResource(com.gallery.slideshows.music.R.drawable.subtitle_btn_download);
            holder.addMoreButton
                    .setTag("btn_add_more_font");
            holder.fontView.setVisibility(View.GONE);
            holder.addMoreButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // pos and fontName are captured at bind time, so the listener gets the
                            // position the row had when it was bound.
                            if (fontClickListener != null) {
                                fontClickListener.onFontClick(pos, fontName);
                            }
                        }
                    });
        } else if (StringUtil.isNumeric(fontName)) {
            holder.addMoreButton.setVisibility(View.GONE);
            holder.fontView.setVisibility(View.VISIBLE);

            //用于指代本地字体位置
            int position = Integer.valueOf(fontName);
            // Entry "0" yields "Helvetica" here; the typeface below is looked up by the entry
            // string itself, not by the shown name.
            String Name = fontNames[position];

            holder.fontView.setTypeface(VideoEditorApplication.getFontTypeface(fontName));
            holder.fontView.setText(Name);
            holder.fontView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fontClickListener != null) {
                        fontClickListener.onFontClick(pos, fontName);
                    }
                }
            });
        } else {
            holder.addMoreButton.setVisibility(View.GONE);
            holder.fontView.setVisibility(View.VISIBLE);
            holder.fontView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fontClickListener != null) {
                        fontClickListener.onFontClick(pos, fontName);
                    }
                }
            });

            holder.fontView.setTypeface(VideoEditorApplication
                    .getFontTypeface(fontName));
            String defaultFont = VideoEditorApplication
                    .getFontName(fontName);
            // With no display name found, the entry's own font name is shown.
            if (defaultFont != null) {
                holder.fontView.setText(defaultFont);
            } else {
                holder.fontView.setText(fontName);
            }
        }

        // Only the row equal to selectedPosition shows its background. Every other row hides it,
        // which also clears a highlight left on a recycled holder.
        if (pos == selectedPosition) {
            holder.backgroundView.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }


    /**
     * Rebinds every row so the old highlight is hidden and the new one shown; passing -1 clears
     * the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setFontClickListener(OnFontClickListener fontClickListener) {
        this.fontClickListener = fontClickListener;
    }
}
