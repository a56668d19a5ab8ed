package app.sync;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import q2.s_2;

/**
 * Confirm handler of the record-edit warning. It sends the record as JSON under formInfo, nested
 * as a string under contents.
 */
public class DocCompleteConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final Data data;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Data data = this.data;
        activity.showProgress();
        s_2 params = new s_2();
        s_2 params2 = new s_2();

        q2.k_2 jsb = new q2.k_2();
        jsb.g = true;
        params.b("formInfo", String.valueOf(jsb.a().f(data)));
        params2.b("contents", String.valueOf(params));

        MainActivity.retrofitService.DocComple_Update(params2).enqueue(new DocumentDownloadCallback(activity));
        // The dialog closes right after enqueueing, while progress stays shown here.
        dialog.dismiss();
    }

    public DocCompleteConfirmListener(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }
}
