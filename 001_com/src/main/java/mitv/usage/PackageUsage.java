/*
 * Holds usage totals for one package, plus a map of per-activity ActivityUsage entries, and
 * flattens them into a Parcel. The map is written last with writeMap. It is read back into a fresh
 * HashMap using ActivityUsage's class loader, so its values can be rebuilt as ActivityUsage
 * objects.
 */
package mitv.usage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class PackageUsage implements Parcelable {

    public String packageName;
    public long total_seconds;
    public long total_count;
    public HashMap<String, ActivityUsage> mActivityUsages;

    public PackageUsage() {

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(packageName);
        dest.writeLong(total_seconds);
        dest.writeLong(total_count);
        dest.writeMap(mActivityUsages);
    }

    public static final Parcelable.Creator<PackageUsage> CREATOR = new Parcelable.Creator<PackageUsage>() {
        public PackageUsage createFromParcel(Parcel in) {
            PackageUsage state = new PackageUsage();
            state.packageName = in.readString();
            state.total_seconds = in.readLong();
            state.total_count = in.readLong();
            // readMap adds entries into an existing map rather than returning one, so an empty
            // HashMap must exist before it is called.
            state.mActivityUsages = new HashMap<String, ActivityUsage>();
            in.readMap(state.mActivityUsages, ActivityUsage.class.getClassLoader());
            return state;
        }

        public PackageUsage[] newArray(int size) {
            return new PackageUsage[size];

        }
    };
}
