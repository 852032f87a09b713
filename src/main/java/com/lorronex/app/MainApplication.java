package com.lorronex.app;

import android.app.Application;

import com.lorronex.app.manager.Contextor;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every manager reads the application context from Contextor.
        Contextor.getInstance().init(getApplicationContext());
    }
}
