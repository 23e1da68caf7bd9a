package com.obsavel.videoeditor.activity;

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
 * it.
 */
public class ConfigTextActivity extends ConfigToolActivity {
    private EditText textInput;
    private String font = "0";

    public ConfigTextActivity() {
        super(7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_text);
        setTitle(R.string.toolbox_text);
        textInput = (EditText) findViewById(R.id.text_input);
        // The app's ten fonts, then the downloaded ones.
        List<String> fonts = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            fonts.add("" + i);
        }
        fonts.addAll(VideoEditorApplication.fontEntityMap.keySet());
        final FontAdapter fontAdapter = new FontAdapter(this,
                getResources().getDimensionPixelSize(R.dimen.pop_config_text_font_item_height) * 2, null);
        fontAdapter.setFonts(fonts);
        fontAdapter.setSelectedPosition(0);
        fontAdapter.setFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(int pos, String fontName) {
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

    private void addText() {
        String title = textInput.getText().toString().trim();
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
