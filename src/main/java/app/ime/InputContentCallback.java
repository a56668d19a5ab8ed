package app.ime;

import android.os.Bundle;

/** Leftover support type: receives content committed by an input method. */
public interface InputContentCallback {
    boolean commitContent(InputContentHolder inputContentHolder, int flags, Bundle bundle);
}
