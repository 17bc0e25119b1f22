package de.mivevel.core.data;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Interface for read and write operations to a specific storage medium.
 */
public interface Persistator<T> {

    /**
     * Saves the given object to a storage medium.
     * @param object The object to save.
     * @throws IOException
     */
    void save(@NonNull T object) throws IOException;

    /**
     * Reads the stored object from the internal storage.
     * @return The object from the current internal storage.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    T queryAll() throws IOException, ClassNotFoundException;

    /**
     * Deletes the stored data from the internal storage.
     * @return boolean TRUE if successful.
     */
    boolean deleteAll();
}
