package de.mivevel.core.events;

import de.mivevel.core.data.models.AppLoginResult;

/**
 * Posted when a login (web page or API) has produced an app token.
 */
public class LoginSuccessEvent {

    private final AppLoginResult loginResult;

    public LoginSuccessEvent(AppLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public AppLoginResult getLoginResult() {
        return loginResult;
    }
}
