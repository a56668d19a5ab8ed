/*
 * Confirm handler of the record-edit warning: it shows progress, sends the edited row to the
 * server through DocComple_Update, and leaves DocumentDownloadCallback to handle the answer. The
 * dialog is dismissed right after the request is queued, without waiting for the answer.
 */
package app.sync;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class DocCompleteConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final Data data;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Data data = this.data;
        activity.showProgress();
        JsonObject params = new JsonObject();
        JsonObject params2 = new JsonObject();

        GsonBuilder jsb = new GsonBuilder();
        jsb.serializeNulls();
        // Serialization keeps null fields, and the formInfo string is then stringified again under
        // contents, so the body looks like {"contents":"{\"formInfo\":\"{...}\"}"}.
        params.addProperty("formInfo", String.valueOf(jsb.create().toJson(data)));
        params2.addProperty("contents", String.valueOf(params));

        MainActivity.retrofitService.DocComple_Update(params2).enqueue(new DocumentDownloadCallback(activity));
        dialog.dismiss();
    }

    public DocCompleteConfirmListener(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }
}
