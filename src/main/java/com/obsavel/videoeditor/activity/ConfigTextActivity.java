/*
 * Adds a text entry to the inherited mediaDatabase using the typed text and the font name held in
 * the font field. FontAdapter shows the font names built by showFonts, and a tap stores the chosen
 * name. The "more_font" entry is the exception: it opens MaterialActivity for a font to download.
 * When that activity returns result 12, its font name becomes the current one and the list is
 * rebuilt and reselected. The add button calls addText, which always ends the screen.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.FontAdapter;

import org.xvideo.videoeditor.database.TextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's text tool: a text in the chosen font, from the cursor to the end of the clip under
 * it. The list's last button opens the font list in its choose mode, which returns a downloaded
 * font (result 12, "apply_new_material_id").
 */
public class ConfigTextActivity extends ConfigToolActivity {
    private EditText textInput;
    /**
     * Starts as "0", the first of the built-in names that showFonts lists.
     */
    private String font = "0";
    private FontAdapter fontAdapter;

    public ConfigTextActivity() {
        super(7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_text);
        setTitle(R.string.toolbox_text);
        textInput = (EditText) findViewById(R.id.text_input);
        fontAdapter = new FontAdapter(this,
                getResources().getDimensionPixelSize(R.dimen.pop_config_text_font_item_height) * 2, null);
        showFonts();
        fontAdapter.setFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(int pos, String fontName) {
                // The last entry is a button, not a font, so it leaves font and the selection
                // unchanged.
                if (fontName.equals("more_font")) {
                    startActivityForResult(new Intent(ConfigTextActivity.this, MaterialActivity.class)
                            .putExtra("choose_font", true), 1);
                    return;
                }
                font = fontName;
                fontAdapter.setSelectedPosition(pos);
            }
        });
        RecyclerView fontList = (RecyclerView) findViewById(R.id.text_font_list);
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);
        findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText();
            }
        });
    }

    /** The app's ten fonts, then the downloaded ones chosen so far, then the font list's button. */
    private void showFonts() {
        List<String> fonts = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            fonts.add("" + i);
        }
        // The keys of the application's shared font map follow the ten built-in names, in the
        // map's own order.
        fonts.addAll(VideoEditorApplication.fontEntityMap.keySet());
        fonts.add("more_font");
        fontAdapter.setFonts(fonts);
        fontAdapter.setSelectedPosition(fonts.indexOf(font));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; request code 1 is the only one this screen starts.
        if (resultCode == 12) {
            font = data.getStringExtra("apply_new_material_id");
            showFonts();
        }
    }

    private void addText() {
        String title = textInput.getText().toString().trim();
        // A blank or whitespace-only entry adds nothing, yet the screen still finishes below.
        if (title.length() > 0) {
            TextEntity text = new TextEntity();
            text.title = title;
            text.font = font;
            text.gVideoStartTime = renderTime;
            text.gVideoEndTime = getClipEnd();
            mediaDatabase.getTextList().add(text);
        }
        finishWithProject();
    }
}
