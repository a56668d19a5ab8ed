/*
 * Receives drag-reorder moves as source and target positions, and a call when the drag ends.
 */
package app.log;

public interface TouchCallbackListener {
    boolean onMove(int source, int target);
    void onClear();
}
