package app.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields of a one-way telemetry call, written into the call's parcel as a Bundle.
 */
public final class ParcelablePayload implements Parcelable {
    public final Bundle fields;

    public ParcelablePayload(Bundle fields) {
        this.fields = fields;
    }

    /**
     * No file descriptors are declared, since only the Bundle is written.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The reader must use readBundle; a null Bundle is written as a null marker.
        dest.writeBundle(this.fields);
    }
}
