/*
 * Carries two integer settings, which default to 30 and 7200, and flattens them into a Parcel that
 * InitBeanCreator reads back.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InitBean implements Parcelable {
  int adsInterval = 30;
  int interval = 7200;

  public int getAdsInterval () {
    return adsInterval;
  }

  public int getInterval () {
    return interval;
  }

  public static final Parcelable.Creator CREATOR = new InitBeanCreator();

  public int describeContents() {
    return 0;
  }

  public void setAdsInterval(int adsInterval) {
    this.adsInterval = adsInterval;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void writeToParcel(Parcel dest, int flags) {
    // adsInterval must be written before interval, because InitBeanCreator.readBean reads them in
    // that order.
    dest.writeInt(adsInterval);
    dest.writeInt(interval);
  }

}
