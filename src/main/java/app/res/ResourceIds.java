/*
 * Three int constants named as resource ids, fixed at compile time.
 */
package app.res;

public final class ResourceIds {
    public static final int titleResId = 2131296550;
    public static final int subtitleResId = 2131296834;
    public static final int iconResId = 2131296969;
}
