package app.ui.handlers;

import android.widget.EditText;

import java.util.Map;

/** Read an EditText and store it under a key. */
public final class FormFields {

    /**
     * Text is stored as typed, without trimming. An empty field stores "" and replaces any earlier
     * value under the key.
     */
    public static void putFieldText(final EditText source, final Map target,
                                    final String key) {
        target.put(key, source.getText().toString());
    }
}
