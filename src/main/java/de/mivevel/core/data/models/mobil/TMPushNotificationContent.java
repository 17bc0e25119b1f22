package de.mivevel.core.data.models.mobil;

import java.io.Serializable;

/**
 * Content of a mobil portal push message, fetched by its content id. No part of it is read yet.
 */
public class TMPushNotificationContent implements Serializable {

    private static final long serialVersionUID = 8814284273381209543L;
}
