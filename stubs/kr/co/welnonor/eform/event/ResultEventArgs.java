/*
 * Stand-in for the e-form SDK type of the same name (a third-party viewer that cannot be had),
 * written from the app's callers only: app.log.*EventHandler, DrawingUploadCallback, MainActivity.
 */
package kr.co.welnonor.eform.event;

import java.util.ArrayList;

import kr.co.welnonor.eform.information.ResultRecordFile;

/** Raised by save (SAVE), temp share (TEMP_SAVE) and temp save (TEMP_SAVE2). */
public class ResultEventArgs extends EventArgs {
    public enum ResultCode { SAVE, TEMP_SAVE, TEMP_SAVE2 }

    private final ResultCode resultCode;
    private final String formName;
    private final ArrayList<String> imagePath;
    private final ArrayList<ResultRecordFile> audioPath;
    private final String dataXml;
    private final String tempFilePath;

    public ResultEventArgs(ResultCode resultCode, String formName, ArrayList<String> imagePath,
            ArrayList<ResultRecordFile> audioPath, String dataXml, String tempFilePath) {
        this.resultCode = resultCode;
        this.formName = formName;
        this.imagePath = imagePath;
        this.audioPath = audioPath;
        this.dataXml = dataXml;
        this.tempFilePath = tempFilePath;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getFormName() {
        return formName;
    }

    /** The page images the viewer wrote (.jpg). */
    public ArrayList<String> getImagePath() {
        return imagePath;
    }

    /** The recordings the viewer wrote (.mp4). */
    public ArrayList<ResultRecordFile> getAudioPath() {
        return audioPath;
    }

    /** The written data: one <form-info id=".." name=".." version=".."> per form with its values. */
    public String getDataXml() {
        return dataXml;
    }

    /** A file holding the data XML, which the viewer can open again as a form. */
    public String getTempFilePath() {
        return tempFilePath;
    }
}
