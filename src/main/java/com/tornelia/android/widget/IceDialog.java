/*
 * Builds a non-cancelable alert dialog from the ice_alert_dialog_layout layout, with a rounded,
 * theme-colored panel on a transparent window. Callers fill in the title, message and red and gray
 * buttons after construction. Each text setter looks its view up by id, sets the text and makes
 * the view visible. The listener setters attach click handlers to the same two buttons.
 */
package com.tornelia.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class IceDialog extends Dialog{
	private IceThemeUtils themeUtils;
	private Context context;	
	
	public IceDialog(Context context){
		super(context);
		themeUtils = new IceThemeUtils();
		this.context = context; 
		// The no-title feature has to be requested before setContentView a few lines below,
		// because the platform rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded corners of the panel show instead of
		// the default dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setContentView(R.layout.ice_alert_dialog_layout);		
		View dialog = (View)findViewById(R.id.icealertdialog);

		GradientDrawable cornerBG = new GradientDrawable(); 			
		// The fill color comes from the current theme's base_bg attribute, and the 3 dp corner
		// radius is converted to pixels for the device density.
		cornerBG.setColor(IceThemeUtils.getAttrColor(context, R.attr.base_bg)); 	
		cornerBG.setCornerRadius(IceThemeUtils.dpToPx(context, 3));		
		dialog.setBackgroundDrawable(cornerBG); 					
		
		// With cancel disabled, neither the back key nor a touch outside closes the dialog, so
		// closing it is left to the button listeners or other calling code.
		this.setCancelable(false);
	}
	
	public final void setTitle(String text){
		TextView textView = (TextView)findViewById(R.id.icealertdialog_title);		
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
	}

	public final void setMessage(String text){
		TextView textView = (TextView)findViewById(R.id.icealertdialog_message);		
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);				
	}
	
	public final void setGrayButtonText(String text){
		Button button = (Button)findViewById(R.id.icealertdialog_gray);		
		button.setBackgroundDrawable(themeUtils.getGrayButtonBackground(context)); 
		// Only the gray button gets a text color from the theme helper; the red one keeps the text
		// color from the layout.
		button.setTextColor(themeUtils.getGrayButtonTextColor(context));
		button.setText(text);
		button.setVisibility(View.VISIBLE);		
	}
	
	public final void setRedButtonText(String text){
		Button button = (Button)findViewById(R.id.icealertdialog_red);		
		button.setBackgroundDrawable(IceThemeUtils.getRedButtonBackground(context));
		button.setText(text);
		button.setVisibility(View.VISIBLE);		
	}

	/**
	 * Setting a listener does not show the button; only the matching text setter makes it visible.
	 */
	public final void setRedButtonListener(View.OnClickListener listener){
		Button button = (Button)findViewById(R.id.icealertdialog_red);
		button.setOnClickListener(listener);		
	}
	
	public final void setGrayButtonListener(View.OnClickListener listener){
		Button button = (Button)findViewById(R.id.icealertdialog_gray);
		button.setOnClickListener(listener);		
	}
	
}
