/*
 * Holds one touch event's values: the action code, start and end coordinates, four scroll flags
 * for X and Y, two calculated coordinates and whether scaling is enabled. The constructor sets the
 * values once and getters read them back. The exception is the two X flags, which are public and
 * can be changed directly.
 */
package kr.co.welnonor.eform.type.data;

public class TouchNormalEventData {
    private int action = 0;
    private int touchStartX = 0;
    private int touchStartY = 0;
    private int touchEndX = 0;
    private int touchEndY = 0;
    /**
     * These two are public while the Y flags are private. Code outside can rewrite them after
     * construction, and isMaxXScrollWhenTouch and isMinXScrollWhenTouch then return the new
     * values.
     */
    public boolean maxXScrollWhenTouch = false;
    public boolean minXScrollWhenTouch = false;
    private boolean maxYScrollWhenTouch = false;
    private boolean minYScrollWhenTouch = false;
    private int calculateX = 0;
    private int calculateY = 0;
    private boolean enableScale = false;

    /**
     * Takes all twelve values in field order; the ints and booleans sit next to same-typed
     * neighbours, so swapped arguments compile without error.
     */
    public TouchNormalEventData(int action, int touchStartX, int touchStartY, int touchEndX, int touchEndY, boolean maxXScrollWhenTouch, boolean minXScrollWhenTouch, boolean maxYScrollWhenTouch, boolean minYScrollWhenTouch, int calculateX, int calculateY, boolean enableScale) {
        this.action = action;
        this.touchStartX = touchStartX;
        this.touchStartY = touchStartY;
        this.touchEndX = touchEndX;
        this.touchEndY = touchEndY;
        this.maxXScrollWhenTouch = maxXScrollWhenTouch;
        this.minXScrollWhenTouch = minXScrollWhenTouch;
        this.maxYScrollWhenTouch = maxYScrollWhenTouch;
        this.minYScrollWhenTouch = minYScrollWhenTouch;
        this.calculateX = calculateX;
        this.calculateY = calculateY;
        this.enableScale = enableScale;
    }

    public int getAction() {
        return this.action;
    }

    public int getCalculateX() {
        return this.calculateX;
    }

    public int getCalculateY() {
        return this.calculateY;
    }

    public int getTouchEndX() {
        return this.touchEndX;
    }

    public int getTouchEndY() {
        return this.touchEndY;
    }

    public int getTouchStartX() {
        return this.touchStartX;
    }

    public int getTouchStartY() {
        return this.touchStartY;
    }

    public boolean isEnableScale() {
        return this.enableScale;
    }

    public boolean isMaxXScrollWhenTouch() {
        return this.maxXScrollWhenTouch;
    }

    public boolean isMaxYScrollWhenTouch() {
        return this.maxYScrollWhenTouch;
    }

    public boolean isMinXScrollWhenTouch() {
        return this.minXScrollWhenTouch;
    }

    public boolean isMinYScrollWhenTouch() {
        return this.minYScrollWhenTouch;
    }
}
