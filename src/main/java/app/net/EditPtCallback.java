package app.net;

/** Answer of SAPtEdit, reported like AddPtCallback does. */
public class EditPtCallback extends AddPtCallback {
    public EditPtCallback(CodeListAdapter presenter) {
        super(presenter, "환자수정");
    }
}
