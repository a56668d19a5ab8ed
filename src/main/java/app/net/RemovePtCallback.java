package app.net;

/** Answer of SAPtRemove, reported like AddPtCallback does. */
public class RemovePtCallback extends AddPtCallback {
    public RemovePtCallback(CodeListAdapter presenter) {
        super(presenter, "환자삭제");
    }
}
