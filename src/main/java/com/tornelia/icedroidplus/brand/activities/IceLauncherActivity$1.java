package com.tornelia.icedroidplus.brand.activities;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

class IceLauncherActivity$1 implements Thread.UncaughtExceptionHandler {
    final IceLauncherActivity activity;

    IceLauncherActivity$1(IceLauncherActivity activity) {

        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        IceLogger.logException(activity.context.getApplicationContext(), t);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, t);
    }
}
