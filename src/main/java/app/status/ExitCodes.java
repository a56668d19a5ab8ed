package app.status;

/** Exit code read before MainActivity quits on a failed form-file write; nothing uses the value. */
public final class ExitCodes {
    public static int code;
}
