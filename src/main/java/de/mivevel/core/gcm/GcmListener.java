package de.mivevel.core.gcm;

/**
 * The services in this package act on the targets "MIVEVEL" and "MIVEVEL_MOBIL".
 */
public interface GcmListener {
    void registerGcm(final String target);

    void unregisterGcm(final String target);
}
