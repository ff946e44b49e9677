/*
 * A plain data holder for one city, filled through setters and read through getters, which Android
 * can pass between components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * eleven fields in one fixed order, and CREATOR builds instances through that constructor.
 * useAlternateName overwrites the name in place, so it has to run before getName is read if the
 * alternate name is wanted. isValid counts a city as usable only when it has a location key, and
 * getTimeZone and getMinuteCastKey derive strings from the offset and the position.
 */
package com.jaldafen.weather.forecast.live.radar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A place the weather server knows: its key, names, time zone offset and position. A city found by
 * position may also carry an alternate name and an address.
 */
public class City implements Parcelable {

    private String locationKey;
    private String cityName;
    private String countryCode;
    private String countryName;
    private String areaName;
    /**
     * A City made with the no-argument constructor keeps 0 here until it is set, so getTimeZone
     * gives "GMT+00:00".
     */
    private double gmtOffset;
    private boolean daylightSaving;
    private double latitude;
    private double longitude;
    private String alternateName;
    private String address;

    public City() {
    }

    // The server's key of the city, used by every weather request.
    public String getKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    // Hours from GMT, e.g. 5.5.
    public double getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(double gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public boolean isDaylightSaving() {
        return daylightSaving;
    }

    public void setDaylightSaving(boolean daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Makes the alternate name the city's name, so that a LocationCity made from this city keeps
     * it.
     */
    public void useAlternateName() {
        // A null or empty alternate name leaves cityName as it was.
        if (!TextUtils.isEmpty(alternateName)) {
            cityName = alternateName;
        }
    }

    public boolean isValid() {
        // A null or empty key makes the city invalid, whatever else is set.
        return !TextUtils.isEmpty(locationKey);
    }

    /**
     * The TimeZone id of the GMT offset: 7 gives "GMT+07:00", -3.5 gives "GMT-03:30".
     */
    public String getTimeZone() {
        // A NaN offset gives the bare id "GMT", with no sign or digits.
        if (Double.isNaN(gmtOffset)) {
            return "GMT";
        }
        // The offset is rounded to whole minutes on its absolute value, and the sign is added
        // separately, so -3.5 becomes 210 minutes, which is 3 hours and 30 minutes.
        int minutes = (int) Math.round(Math.abs(gmtOffset) * 60);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "GMT%s%02d:%02d", gmtOffset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    // "latitude,longitude", the q of the minute cast.
    public String getMinuteCastKey() {
        // Uses Java's double-to-text form, so 28.6 and 77.2 give "28.6,77.2", and an unset
        // position gives "0.0,0.0".
        return latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in City(Parcel) must match.
        dest.writeString(this.locationKey);
        dest.writeString(this.cityName);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.areaName);
        dest.writeDouble(this.gmtOffset);
        // The boolean is written as a byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.daylightSaving ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.alternateName);
        dest.writeString(this.address);
    }

    /**
     * Must read the fields in the same order as writeToParcel, or every value after the first
     * mismatch lands in the wrong field.
     */
    protected City(Parcel in) {
        this.locationKey = in.readString();
        this.cityName = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.areaName = in.readString();
        this.gmtOffset = in.readDouble();
        this.daylightSaving = in.readByte() != 0;
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.alternateName = in.readString();
        this.address = in.readString();
    }

    /**
     * Always builds a plain City, so a subclass such as EmptyCity that is sent through a parcel
     * comes back as a City.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
