package app.ime;

import android.view.inputmethod.InputContentInfo;

/** Leftover support type: content from an input method; impl is a ContentInfoImpl. */
public class InputContentHolder {
    public Object impl;

    public static class ContentInfoImpl {
        public InputContentInfo inputContentInfo;

        public void requestPermission() {
            inputContentInfo.requestPermission();
        }

        public Object getContentInfo() {
            return inputContentInfo;
        }
    }
}
