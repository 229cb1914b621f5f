package app.parcel;

/**
 * Flags passed to writeToParcel for parcelables written as call arguments (none).
 */
public final class ParcelConstants {
    public static final int FLAGS = 0;
}
