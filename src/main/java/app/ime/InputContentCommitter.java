package app.ime;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public class InputContentCommitter implements InputContentCallback {

    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    @Override // app.ime.InputContentCallback
    public boolean commitContent(InputContentHolder inputContentHolder, int flags, Bundle bundle) {
        boolean accepted = true;
        // flag 1 asks for read permission on the content before it is handed on
        if ((flags & 1) != 0) {
            try {
                ((InputContentHolder.ContentInfoImpl) inputContentHolder.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If permission cannot be granted, nothing reaches the view and the call reports
                // false.
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentHolder.ContentInfoImpl) inputContentHolder.impl).getContentInfo();
            // The bundle is copied so the extra is never written into the caller's bundle.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The clip holds only the content URI. The link URI travels separately on the builder.
        ClipData clipData = new ClipData(((InputContentHolder.ContentInfoImpl) inputContentHolder.impl).inputContentInfo.getDescription(), new ClipData.Item(((InputContentHolder.ContentInfoImpl) inputContentHolder.impl).inputContentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(((InputContentHolder.ContentInfoImpl) inputContentHolder.impl).inputContentInfo.getLinkUri());
        builder.setExtras(bundle);
        // A non-null result means the content was not fully consumed, and the call reports false.
        if (ViewCompat.performReceiveContent(this.view, builder.build()) != null) {
            accepted = false;
        }
        return accepted;
    }
}
