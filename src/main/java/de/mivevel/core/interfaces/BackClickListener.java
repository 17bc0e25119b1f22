package de.mivevel.core.interfaces;

/**
 * Implemented by fragments that handle the back key themselves.
 */
public interface BackClickListener {

    /**
     * @return true if the back click was handled, false to let the activity handle it
     */
    boolean onBackClicked();
}
