package app.browser;

/** What a fullscreen video leaves behind: whether the screen was portrait. */
public final class OrientationState {
    public static boolean portrait;
}
