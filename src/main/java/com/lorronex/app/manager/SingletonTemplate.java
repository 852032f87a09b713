/*
 * Lazily creates a single shared instance on the first getInstance call, capturing the context
 * from Contextor; the private constructor keeps other classes from making more.
 */
package com.lorronex.app.manager;

import android.content.Context;

public class SingletonTemplate {

    private static SingletonTemplate instance;
    private Context mContext;

    public static SingletonTemplate getInstance() {
        if (SingletonTemplate.instance == null) {
            SingletonTemplate.instance = new SingletonTemplate();
        }
        return SingletonTemplate.instance;
    }

    private SingletonTemplate() {
        mContext = Contextor.getInstance().getContext();
    }

}
