package de.mivevel.core.events;

import de.mivevel.core.enums.NativeScreen;

/**
 * Posted when the web page asks for a native screen, named by one of the {@link NativeScreen}
 * values.
 */
public class GoToNativeScreenEvent {

    @NativeScreen.NativeScreenName
    private final String screenName;

    public GoToNativeScreenEvent(@NativeScreen.NativeScreenName String screenName) {
        this.screenName = screenName;
    }

    @NativeScreen.NativeScreenName
    public String getScreenName() {
        return screenName;
    }
}
