package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Applies the slider to window brightness only when the drag ends, not on every step.
 */
class SettingsFragment$1 implements SeekBar.OnSeekBarChangeListener {
	
	final SettingsFragment fragment;
	int progress = 0;
	
	SettingsFragment$1(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
	    progress = progresValue;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	    WindowManager.LayoutParams attr = ((Activity)fragment.activity).getWindow().getAttributes();
	    // Progress 0–255 maps to 0.0–1.0 and is saved as a percentage; for example, 128 gives 0.50
	    // and is stored as 50.
	    float fLevel = progress / 255.0f;
	    attr.screenBrightness = fLevel;
	    ((Activity)fragment.activity).getWindow().setAttributes(attr);
	    
	    IceCache.setFloat(fragment.activity, "brightnessLevel", (int)(fLevel * 100));
	}
}
