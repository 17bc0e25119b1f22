/*
 * Reads the list of mandators from the bundled raw JSON resource R.raw.mandators, parsing it with
 * MandatorJsonReader and watching the mandator content URI for changes.
 */
package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import de.mivevel.core.R;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.data.models.MandatorJsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MandatorLoader extends BaseLoader<List<Mandator>> {
    private static final String TAG = MandatorLoader.class.getSimpleName();

    public MandatorLoader(@NonNull Context context) {
        super(context);
        context.getContentResolver().registerContentObserver(Mandator.CONTENT_URI, false, getObserver());
    }

    @Override
    public List<Mandator> loadInBackground() {
        // Each load reopens and reparses the resource. The stream is closed in the finally block
        // whether parsing succeeds or not, since readContent leaves closing to its caller.
        InputStream inputStream = getContext().getResources().openRawResource(R.raw.mandators);
        List<Mandator> list = null;
        try {
            list = new MandatorJsonReader(getContext()).readContent(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "error:", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "error:", e);
            }
        }
        // This is null after an IOException; a JsonParseException is not caught here and passes on
        // to the caller.
        return list;
    }
}
