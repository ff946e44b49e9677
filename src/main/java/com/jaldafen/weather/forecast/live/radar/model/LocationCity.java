/*
 * Extends City with display state for a saved location: cached current, max and min temperatures
 * (-999 when unset), a weather icon id and a flag for the device's current location. Instances
 * come from a plain City, from JSON that toJson produced, or from a Parcel. toJson and fromJson
 * share one set of keys, and the Parcel form writes City's fields before this class's own. loaded,
 * sourceId and sortOrder are kept out of JSON, the Parcel and copy(), so a rebuilt instance has
 * false, 0 and -1 for them.
 */
package com.jaldafen.weather.forecast.live.radar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class LocationCity extends City {

    // -999 marks a temperature that has not been set
    private double maxTemperature = -999d;
    private double minTemperature = -999d;
    private double currentTemperature = -999d;
    /**
     * volatile so that a value set on one thread is seen by readers on other threads.
     */
    private volatile boolean loaded;
    private int weatherIcon;
    private boolean currentLocation;
    private volatile int sourceId;
    private volatile int sortOrder = -1;

    // Base64 of a small JSON object holding the coordinates as x (latitude) and y (longitude)
    public String toEncodedCoordinates() {
        try {
            // Builds text such as {"x": "1.5","y": "2.0"} for latitude 1.5 and longitude 2.0 and
            // then encodes it. Base64.DEFAULT ends the output with a newline, which trim removes.
            // Any exception returns null.
            return Base64.encodeToString(("{\"x\": \"" + getLatitude() + "\",\"y\": \"" + getLongitude() + "\"}").getBytes(), Base64.DEFAULT).trim();
        } catch (Throwable err) {
            return null;
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public LocationCity() {
    }

    @NonNull
    public static LocationCity fromCity(@Nullable City city) {
        // Same as fromCityWithLocation with the current-location flag left false.
        return LocationCity.fromCityWithLocation(city, false);
    }

    @NonNull
    public static LocationCity fromCityWithLocation(@Nullable City city, boolean currentLocation) {
        LocationCity locationCity = new LocationCity();
        // A null city still yields an instance with default fields rather than null, which keeps
        // the @NonNull contract.
        if (city != null) {
            locationCity.setCurrentLocation(currentLocation);
            // City's key and name getters feed the locationKey and cityName setters. Temperatures
            // and the icon are not copied here; copy() adds them afterwards.
            locationCity.setLocationKey(city.getKey());
            locationCity.setCityName(city.getName());
            locationCity.setCountryCode(city.getCountryCode());
            locationCity.setCountryName(city.getCountryName());
            locationCity.setAreaName(city.getAreaName());
            locationCity.setGmtOffset(city.getGmtOffset());
            locationCity.setDaylightSaving(city.isDaylightSaving());
            locationCity.setLatitude(city.getLatitude());
            locationCity.setLongitude(city.getLongitude());
        }
        return locationCity;
    }

    @Nullable
    public static LocationCity fromJson(@Nullable JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            LocationCity locationCity = new LocationCity();
            // Missing temperature keys fall back to -999, so isMissing reports them as unset. A
            // missing weatherIcon reads as 0. Missing gmtOffset, latitude or longitude read as NaN
            // because no fallback is given.
            locationCity.weatherIcon = obj.optInt("weatherIcon");
            locationCity.currentTemperature = obj.optDouble("currentTemperature", -999d);
            locationCity.maxTemperature = obj.optDouble("maxTemperature", -999d);
            locationCity.minTemperature = obj.optDouble("minTemperature", -999d);
            locationCity.currentLocation = obj.optBoolean("currentLocation");
            locationCity.setLocationKey(obj.optString("locationKey"));
            locationCity.setCityName(obj.optString("cityName"));
            locationCity.setCountryCode(obj.optString("countryCode"));
            locationCity.setCountryName(obj.optString("countryName"));
            locationCity.setAreaName(obj.optString("areaName"));
            locationCity.setGmtOffset(obj.optDouble("gmtOffset"));
            locationCity.setDaylightSaving(obj.optBoolean("isDaylightSaving"));
            locationCity.setLatitude(obj.optDouble("latitude"));
            locationCity.setLongitude(obj.optDouble("longitude"));
            return locationCity;
        } catch (Throwable err) {
        }
        // Reached only when an exception was thrown above.
        return null;
    }

    public double getCurrentTemperature() {
        return currentTemperature;
    }

    public int getSourceId() {
        return sourceId;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public boolean isMissing(double val) {
        // Exact comparison works because the sentinel is always stored as the literal -999d, never
        // computed.
        return val == -999d;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @NonNull
    public LocationCity copy() {
        // fromCityWithLocation copies City's fields and the current-location flag, and the four
        // display fields are copied afterwards. loaded, sourceId and sortOrder stay at their
        // defaults on the copy.
        LocationCity copy = fromCityWithLocation(this, currentLocation);
        copy.weatherIcon = this.weatherIcon;
        copy.currentTemperature = this.currentTemperature;
        copy.maxTemperature = this.maxTemperature;
        copy.minTemperature = this.minTemperature;
        return copy;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setCurrentTemperature(double currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject jObj = new JSONObject();
            // The keys must match fromJson, for example the key is written under "locationKey" and
            // read back with setLocationKey. putOpt skips a null value, so a null name is left out
            // and fromJson later reads it as an empty string.
            jObj
                    .putOpt("weatherIcon", getWeatherIcon())
                    .putOpt("currentTemperature", getCurrentTemperature())
                    .putOpt("maxTemperature", getMaxTemperature())
                    .putOpt("minTemperature", getMinTemperature())
                    .putOpt("currentLocation", isCurrentLocation())
                    .putOpt("locationKey", getKey())
                    .putOpt("cityName", getName())
                    .putOpt("countryCode", getCountryCode())
                    .putOpt("countryName", getCountryName())
                    .putOpt("areaName", getAreaName())
                    .putOpt("gmtOffset", getGmtOffset())
                    .putOpt("isDaylightSaving", isDaylightSaving())
                    .putOpt("latitude", getLatitude())
                    .putOpt("longitude", getLongitude());
            return jObj;
        } catch (Throwable err) {
        }
        // Reached when building fails, for instance when org.json rejects a non-finite double such
        // as a NaN coordinate.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // City's fields go first, so the Parcel constructor must call super(in) before reading
        // this class's five fields in this same order.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.currentLocation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.weatherIcon);
        dest.writeDouble(this.maxTemperature);
        dest.writeDouble(this.minTemperature);
        dest.writeDouble(this.currentTemperature);
    }

    protected LocationCity(Parcel in) {
        super(in);
        // The flag travels as one byte, and any nonzero byte reads back as true.
        this.currentLocation = in.readByte() != 0;
        this.weatherIcon = in.readInt();
        this.maxTemperature = in.readDouble();
        this.minTemperature = in.readDouble();
        this.currentTemperature = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationCity> CREATOR = new Parcelable.Creator<LocationCity>() {
        @Override
        public LocationCity createFromParcel(Parcel source) {
            return new LocationCity(source);
        }

        @Override
        public LocationCity[] newArray(int size) {
            return new LocationCity[size];
        }
    };
}
