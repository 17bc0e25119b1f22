package de.mivevel.core.events;

/**
 * Posted when the mobil portal page reports a login, with the SIM card id, the secure token and
 * the credentials the user entered.
 */
public class MivevelMobilLoginEvent {

    private final String simId;
    private final String secureToken;
    private final String user;
    private final String password;
    /** Whether the credentials are to be stored for a later relogin. */
    private final boolean persistLogin;

    public MivevelMobilLoginEvent(String simId, String secureToken, String user, String password, boolean persistLogin) {
        this.simId = simId;
        this.secureToken = secureToken;
        this.user = user;
        this.password = password;
        this.persistLogin = persistLogin;
    }

    public String getSimId() {
        return simId;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPersistLogin() {
        return persistLogin;
    }
}
