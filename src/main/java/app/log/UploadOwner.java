package app.log;

/** Told by UploadCallback when a document upload failed; MainActivity retries or temp-saves. */
public interface UploadOwner {
    void onUploadFailed(String message, String errorMsg);
}
