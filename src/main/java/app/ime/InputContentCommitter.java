/*
 * Bridges content committed by an input method, such as an image from a keyboard, into the view's
 * receive-content pipeline. onCommitContent first gets read permission when the flags ask for it.
 * It then wraps the content URI and description in a ClipData and builds a ContentInfoCompat
 * marked as coming from the input method. Finally it hands that to
 * ViewCompat.performReceiveContent on the stored view.
 */
package app.ime;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputContentCommitter implements InputConnectionCompat.OnCommitContentListener {

    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        // True is returned only when performReceiveContent returns null, meaning the view consumed
        // all of the content; any leftover content turns the result to false.
        boolean accepted = true;
        // flag 1 asks for read permission on the content before it is handed on
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Without the permission the URI cannot be read, so the content is refused and
                // nothing is passed on.
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContentInfoCompat.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies the caller's extras instead of writing into them, so the added entry does
                // not leak back to the input connection.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfoCompat.getLinkUri());
        builder.setExtras(bundle);
        if (ViewCompat.performReceiveContent(this.view, builder.build()) != null) {
            accepted = false;
        }
        return accepted;
    }
}
