/*
 * Observable data-binding holder for one server name string, which is set at construction and read
 * through getServer.
 */
package de.mivevel.app.tablet.adapter.viewmodel;

import android.databinding.BaseObservable;

public class ServerItemViewModel extends BaseObservable {
    private String server;

    public ServerItemViewModel(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
