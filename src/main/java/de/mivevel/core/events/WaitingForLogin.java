package de.mivevel.core.events;

import de.mivevel.core.enums.NativeScreen;

/**
 * Posted sticky when a native screen needs a login first. The screen it names is opened after the
 * next successful login, and the sticky event is then removed.
 */
public class WaitingForLogin {

    @NativeScreen.NativeScreenName
    private final String nativeScreen;

    public WaitingForLogin(@NativeScreen.NativeScreenName String nativeScreen) {
        this.nativeScreen = nativeScreen;
    }

    @NativeScreen.NativeScreenName
    public String getNativeScreen() {
        return nativeScreen;
    }
}
