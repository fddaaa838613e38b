/*
 * Lets the ValriZa SDK do its application-level setup in Application.onCreate, which runs before
 * any activity calls CocopayProxy.initialize.
 */
package com.pelvivan.conan;

import android.app.Application;

import com.valriza.CocopayProxy;

public class GameBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();		
		CocopayProxy.initializeOnApplication(this);
    }
}
