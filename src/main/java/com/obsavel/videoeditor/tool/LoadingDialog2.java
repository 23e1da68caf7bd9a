/*
 * AlertDialog that shows a loading tip layout and, when created, copies the message field into its
 * text view.
 */
package com.obsavel.videoeditor.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.gallery.slideshows.music.R;

/*
* 加载提示框
*/
public class LoadingDialog2 extends AlertDialog {
	
	private TextView loadingMsgView;
    private String message;
	protected LoadingDialog2(Context context) {
		super(context);
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_loading);
        loadingMsgView = (TextView) findViewById(R.id.tips_loading_msg);
        // message is read once here, so later changes to it don't reach the view; a null message
        // leaves the text empty.
        loadingMsgView.setText(message);
    }
	
	
}
