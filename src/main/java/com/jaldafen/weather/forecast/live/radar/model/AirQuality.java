/*
 * Holds one city's air-quality readings, where -1 marks an unset value for aqi and the six main
 * pollutants, while nh3 and no start at 0. The Parcel write and the Parcel constructor handle the
 * fields in one fixed order. getPollutant maps a small index to one reading, truncated to an int.
 * equals compares only cityKey and aqi.
 */
package com.jaldafen.weather.forecast.live.radar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AirQuality implements Parcelable {

    private String cityKey;
    /**
     * -1 means the reading has not been set; getPollutant passes it through unchanged, so callers
     * see -1 for both an unset reading and an unknown index.
     */
    private int aqi = -1;
    private double pm25 = -1;
    private double pm10 = -1;
    private double co = -1;
    private double no2 = -1;
    private double so2 = -1;
    private double o3 = -1;
    private double nh3;
    private double no;

    public AirQuality() {
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public int getAqi() {
        return aqi;
    }

    public double getCo() {
        return co;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AirQuality.class != o.getClass()) return false;
        AirQuality that = (AirQuality) o;
        // Only cityKey and aqi take part, so two records that differ only in their pollutant
        // readings compare equal.
        return cityKey.equals(that.cityKey) &&
                aqi == that.aqi;
    }

    public double getNo2() {
        return no2;
    }

    public double getO3() {
        return o3;
    }

    public double getPm10() {
        return pm10;
    }

    public double getPm25() {
        return pm25;
    }

    public double getSo2() {
        return so2;
    }

    // index: 0 pm25, 1 pm10, 2 so2, 3 no2, 4 o3, 5 co, -1 aqi; anything else yields -1
    public int getPollutant(int index) {
        double res = -1;
        if (index == 0) {
            res = getPm25();
        } else if (index == 1) {
            res = getPm10();
        } else if (index == 2) {
            res = getSo2();
        } else if (index == 3) {
            res = getNo2();
        } else if (index == 4) {
            res = getO3();
        } else if (index == 5) {
            res = getCo();
        } else if (index == -1) {
            return getAqi();
        }
        // The cast truncates toward zero: a pm25 of 12.7 gives 12, and an unset -1.0 stays -1.
        return ((int) res);
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setCo(double co) {
        this.co = co;
    }

    @Override
    public String toString() {
        return "AirQuality{" +
                "aqi=" + aqi +
                ", pm25=" + pm25 +
                ", pm10=" + pm10 +
                ", co=" + co +
                ", no2=" + no2 +
                ", so2=" + so2 +
                ", o3=" + o3 +
                '}';
    }

    public void setNh3(double nh3) {
        this.nh3 = nh3;
    }

    public void setNo(double no) {
        this.no = no;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly; a field added here must be
        // read back at the same position there, or every later field is read from the wrong bytes.
        dest.writeInt(this.aqi);
        dest.writeDouble(this.co);
        dest.writeDouble(this.no2);
        dest.writeDouble(this.o3);
        dest.writeDouble(this.pm10);
        dest.writeDouble(this.pm25);
        dest.writeDouble(this.so2);
        dest.writeString(this.cityKey);
        dest.writeDouble(this.nh3);
        dest.writeDouble(this.no);
    }

    /**
     * Reads back in the same order writeToParcel wrote: aqi first, then co through so2, cityKey,
     * nh3 and no.
     */
    protected AirQuality(Parcel in) {
        this.aqi = in.readInt();
        this.co = in.readDouble();
        this.no2 = in.readDouble();
        this.o3 = in.readDouble();
        this.pm10 = in.readDouble();
        this.pm25 = in.readDouble();
        this.so2 = in.readDouble();
        this.cityKey = in.readString();
        this.nh3 = in.readDouble();
        this.no = in.readDouble();
    }

    public static final Parcelable.Creator<AirQuality> CREATOR = new Parcelable.Creator<AirQuality>() {
        @Override
        public AirQuality createFromParcel(Parcel source) {
            return new AirQuality(source);
        }

        @Override
        public AirQuality[] newArray(int size) {
            return new AirQuality[size];
        }
    };
}
