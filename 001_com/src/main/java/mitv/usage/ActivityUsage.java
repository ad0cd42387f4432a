/*
 * Holds usage totals for one activity and carries them across a Parcel; writeToParcel and
 * CREATOR.createFromParcel must keep the same field order (name, seconds, count, latest time),
 * because the Parcel stores values by position, not by name.
 */
package mitv.usage;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityUsage implements Parcelable {

    public String activityName;
    public long total_seconds;
    public long total_count;
    public long latest_time;

    public ActivityUsage() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four fields in declaration order; any new field must be written and read at the
     * same position in createFromParcel.
     */
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(activityName);
        dest.writeLong(total_seconds);
        dest.writeLong(total_count);
        dest.writeLong(latest_time);
    }

    public static final Parcelable.Creator<ActivityUsage> CREATOR = new Parcelable.Creator<ActivityUsage>() {
        public ActivityUsage createFromParcel(Parcel in) {
            ActivityUsage state = new ActivityUsage();
            state.activityName = in.readString();
            state.total_seconds = in.readLong();
            state.total_count = in.readLong();
            state.latest_time = in.readLong();
            return state;
        }

        public ActivityUsage[] newArray(int size) {
            return new ActivityUsage[size];

        }
    };
}
