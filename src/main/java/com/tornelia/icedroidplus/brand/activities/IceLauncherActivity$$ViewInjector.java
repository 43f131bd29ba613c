/*
 * Binds IceLauncherActivity's progress bar for ButterKnife. The typed inject finds the view in the
 * given source through the Finder and stores it in the target, and reset clears it again. The
 * Object-typed overrides cast and delegate.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class IceLauncherActivity$$ViewInjector implements ButterKnife.Injector {
    public void inject(ButterKnife.Finder finder, com.tornelia.icedroidplus.brand.activities.IceLauncherActivity target, Object source) {
        // findRequiredView fails rather than returning null when brandlauncher_progress is absent,
        // so progressBar is set after inject.
        target.progressBar = (ProgressBar) ((View) finder.findRequiredView(source, R.id.brandlauncher_progress, "field 'mProgress'"));
    }

    @Override
    public void inject(ButterKnife.Finder finder, Object target, Object source) {
        inject(finder, (com.tornelia.icedroidplus.brand.activities.IceLauncherActivity) target, source);
    }

    public void reset(com.tornelia.icedroidplus.brand.activities.IceLauncherActivity target) {
        target.progressBar = null;
    }

    @Override
    public void reset(Object target) {
        reset((com.tornelia.icedroidplus.brand.activities.IceLauncherActivity) target);
    }
}
