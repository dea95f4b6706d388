package com.igaworks.displayad.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.displayad.model.PopupInfo;

/**
 * A popup ad: its title and message on a white panel, with a Close button. The placeholder needs
 * nothing of the spot's JSON beyond what PopupInfo holds.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context, int theme, PopupInfo popupInfo, String spotJson) {
		super(context, theme);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFFFFFFFF);
		panel.setPadding(32, 32, 32, 32);
		TextView title = new TextView(context);
		title.setText(popupInfo.getTitle());
		title.setTextSize(20);
		title.setTextColor(0xFF3C3A32);
		panel.addView(title);
		TextView message = new TextView(context);
		message.setText(popupInfo.getMessage());
		message.setTextColor(0xFF3C3A32);
		panel.addView(message);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		panel.addView(close);
		setContentView(panel);
	}
}
