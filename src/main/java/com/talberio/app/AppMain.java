package com.talberio.app;

import android.app.Application;

import java.util.Observable;

/**
 * The application. It owns the observable through which the app reports that the stored profile
 * or notification count changed; MainActivity observes it to refresh its header and badge.
 */
public class AppMain extends Application {

    private final AppObservable observer = new AppObservable();

    public Observable getObserver() {
        return observer;
    }

    /**
     * Observable keeps setChanged protected, so a change is reported through this subclass.
     */
    public static class AppObservable extends Observable {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    }
}
