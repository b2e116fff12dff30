package com.zentalia.lpvr.app;

import android.app.Application;

/** The library's application base class. */
public class BaseCoreApplication extends Application {
}
