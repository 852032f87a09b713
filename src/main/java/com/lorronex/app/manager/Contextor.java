package com.lorronex.app.manager;

import android.content.Context;

/**
 * Holds the application context, handed in once by MainApplication, for the managers and toasts.
 */
public class Contextor {

    private static Contextor instance;
    private Context mContext;

    public static Contextor getInstance() {
        if (Contextor.instance == null) {
            Contextor.instance = new Contextor();
        }
        return Contextor.instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

}
