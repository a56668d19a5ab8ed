/*
 * Handles the form viewer's result events for a full save and two kinds of temporary save. Each
 * branch sets owner.resultState to 0, which makes ExitEventHandler skip hiding progress on a later
 * plain exit. It then calls the matching save method on the MainActivity and sends the viewer an
 * OK event. Any exception is logged, hides the progress indicator and sends a cancel event with a
 * failure message instead.
 */
package app.log;

import com.example.jaitsign.MainActivity;

import java.util.ArrayList;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.ResultEventArgs;
import kr.co.welnonor.eform.information.ResultRecordFile;

public class ResultEventHandler implements IEventHandler {
    public final FormViewerHost owner;

    public ResultEventHandler(FormViewerHost owner) {
        this.owner = owner;
    }

    @Override // kr.co.welnonor.eform.event.IEventHandler
    public void eventReceived(Object sender, EventArgs eventArgs) {
        ResultEventArgs args = (ResultEventArgs) eventArgs;

        // Result codes other than these three pass through the switch untouched.
        switch (args.getResultCode()) {
            case SAVE:
                try {
                    // Set before the save runs, so it stays 0 even when the save throws.
                    this.owner.resultState = 0;
                    ArrayList<String> imagePaths = args.getImagePath();
                    ArrayList<ResultRecordFile> audioPaths = args.getAudioPath();
                    // Either branch leaves the shared form values with this key mapped to this
                    // value; the check only picks replace or put.
                    if (MainActivity.formValues.containsKey("저장형태")) {
                        MainActivity.formValues.replace("저장형태", "작성저장");
                    }
                    else {
                        MainActivity.formValues.put("저장형태", "작성저장");
                    }

                    ((MainActivity)this.owner.activity).saveData(args.getFormName(), imagePaths, audioPaths, args.getDataXml(), args.getTempFilePath());
                    // Sent only after saveData returns normally; a throw skips it and goes to the
                    // catch.
                    this.owner.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    LogFileManager.writeLog("ResultEvent - SAVE: " + e.getMessage());
                    e.printStackTrace();
                    ((MainActivity)this.owner.activity).hideProgress();
                    this.owner.toolkit.sendEFormViewerCancelEvent("저장에 실패하였습니다.");
                }
                break;
            case TEMP_SAVE:
                try {
                    // Only this branch shows the progress indicator itself before saving.
                    this.owner.resultState = 0;
                    ((MainActivity)this.owner.activity).showProgress();
                    ((MainActivity)this.owner.activity).saveTempShare(args.getFormName(), args.getImagePath(), args.getAudioPath(), args.getDataXml(), args.getTempFilePath());
                    this.owner.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    LogFileManager.writeLog("ResultEvent - TEMP_SAVE: " + e.getMessage());
                    e.printStackTrace();
                    ((MainActivity)this.owner.activity).hideProgress();
                    this.owner.toolkit.sendEFormViewerCancelEvent("임시공유에 실패하였습니다.");
                }
                break;
            case TEMP_SAVE2:
                try {
                    this.owner.resultState = 0;
                    ((MainActivity)this.owner.activity).saveTempDocument(args.getFormName(), args.getDataXml(), args.getTempFilePath());
                    this.owner.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    LogFileManager.writeLog("ResultEvent - TEMP_SAVE2: " + e.getMessage());
                    e.printStackTrace();
                    ((MainActivity)this.owner.activity).hideProgress();
                    this.owner.toolkit.sendEFormViewerCancelEvent("임시저장에 실패하였습니다.");
                }
                break;
        }
    }
}
