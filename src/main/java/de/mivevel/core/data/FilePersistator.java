package de.mivevel.core.data;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Persistator that is used to read and write serialized objects from and to the file system
 * without blocking the UI thread when saving.
 */
public class FilePersistator<T> extends AsyncTask<Void, Void, Void> implements Persistator<T> {

    /** Used to access the file stream. */
    private final Context context;
    /** The name of the file that the object is stored in. */
    private final String filename;

    public FilePersistator(@NonNull Context context, @NonNull String filename) {
        this.context = context;
        this.filename = filename;
    }

    /**
     * Stores the given object in the file without blocking the UI.
     * @param object The object to store.
     * @throws IOException
     */
    @Override
    public void save(@NonNull T object) throws IOException {
        // Returns before the write happens. Write errors stay inside the task, so callers get no
        // IOException from here. Tasks run on the serial executor, so saves finish in call order.
        new SaveToFileTask().execute(object);
    }

    /**
     * Reads the file and returns the object stored in it.
     * @return the stored object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    public T queryAll() throws IOException, ClassNotFoundException {
        // A missing file throws FileNotFoundException, an IOException, which callers treat as
        // nothing stored.
        final FileInputStream fis = context.openFileInput(filename);
        try {
            final ObjectInputStream is = new ObjectInputStream(fis);
            // The cast is unchecked; a file holding another type fails only where the caller uses the
            // result.
            final T object = (T) is.readObject();

            is.close();

            return object;
        } finally {
            fis.close();
        }
    }

    @Override
    public boolean deleteAll() {

        File file = new File(context.getFilesDir(), filename);

        boolean delete = file.delete();
        Log.i("TEST", "file "+filename+" deleted: "+delete);

        return delete;
    }

    @Override
    protected Void doInBackground(Void... params) {
       return null;
    }

    /**
     * Used to save an object to the disk without blocking the calling thread.
     */
    private class SaveToFileTask extends AsyncTask<T, Void, Boolean> {

        @Override
        protected Boolean doInBackground(T... params) {
            try {
                // MODE_PRIVATE replaces the whole file on each save.
                final FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                try {
                    final ObjectOutputStream os = new ObjectOutputStream(fos);

                    os.writeObject(params[0]);
                    os.close();
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // any other failure is swallowed as well
            }

            // Returns true whatever happened above; the result is not read.
            return true;
        }
    }
}
