package de.mivevel.core.data.models.mobil;

import java.io.Serializable;

/**
 * Answer of the mobil portal to a submitted push message form. No part of it is read yet.
 */
public class TMPushNotificationRequestResult implements Serializable {

    private static final long serialVersionUID = 2138834133672232355L;
}
