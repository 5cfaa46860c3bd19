/*
 * Shows a dialog with a spinner and a "loading" message, and returns it already shown so the
 * caller can dismiss it later.
 */
package com.android.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadActivity {
	
	public static AlertDialog loadActivity(Context context){
		LinearLayout layout = new LinearLayout(context);
		ProgressBar progress = new ProgressBar(context);
		layout.addView(progress);
		TextView txt = new TextView(context);
		txt.setText("正在加载，请稍候....");
		txt.setTextSize(18);
		txt.setPadding(10, 10, 0, 0);
		layout.addView(txt);
		// The view is set on the created dialog before show(), so the dialog appears with the
		// spinner and text.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setView(layout);
		alertDialog.show();
		return alertDialog;
	}

}
