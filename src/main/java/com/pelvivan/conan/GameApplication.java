/*
 * Application entry that only inherits the SDK setup from GameBaseApplication.
 */
package com.pelvivan.conan;

public class GameApplication extends GameBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();		
    }

}
