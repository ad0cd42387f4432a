/*
 * Pairs an Android Surface with an integer id and lets the pair travel between components as a
 * Parcelable. Identity rests on the id alone: equals and hashCode ignore the surface, so two
 * instances with the same id count as the same key in sets and maps.
 */
package com.pelmezo.android.stb.util.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public class SurfaceFrameInfo implements Parcelable {
	private Surface surface;
	private int id;

	public Surface getSurface() {

		return surface;
	}

	public void setSurface(Surface surface) {

		this.surface = surface;
	}

	public int getId() {

		return id;
	}

	public SurfaceFrameInfo(Surface surface) {

		this.surface = surface;
		// Without an explicit id, the surface's hashCode becomes the id; a null surface leaves id
		// at 0.
		if (surface!=null)id = surface.hashCode();
	}

	public SurfaceFrameInfo(Surface surface, int id) {

		this.surface = surface;
		this.id = id;
	}

	public SurfaceFrameInfo(Parcel in) {

		// Reads in the same order writeToParcel writes, surface first and then id; changing one
		// order without the other would read the wrong values.
		surface = in.readParcelable(Surface.class.getClassLoader());
		id = in.readInt();
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final SurfaceFrameInfo that = (SurfaceFrameInfo) o;
		return id == that.id;
	}

	@Override
	public int hashCode() {

		return id;
	}

	@Override
	public String toString() {

		return "SurfaceFrameInfo{" +
				"surface=" + surface +
				", id=" + id +
				'}';
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeParcelable(surface, flags);
		dest.writeInt(id);
	}

	public static final Creator<SurfaceFrameInfo> CREATOR = new Creator<SurfaceFrameInfo>() {
		@Override
		public SurfaceFrameInfo createFromParcel(Parcel in) {

			return new SurfaceFrameInfo(in);
		}

		@Override
		public SurfaceFrameInfo[] newArray(int size) {

			return new SurfaceFrameInfo[size];
		}
	};
}
