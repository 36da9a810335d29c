/*
 * Rebuilds an InitBean from a Parcel and allocates InitBean arrays through the generic Creator
 * methods.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

class InitBeanCreator implements Parcelable.Creator {
  public InitBean readBean(Parcel p) {
    InitBean bean = new InitBean();
    // Sets the package-private fields directly and skips the setters; each read takes the next int
    // in write order.
    bean.adsInterval = p.readInt();
    bean.interval = p.readInt();
    return bean;
  }

  public InitBean[] newBeanArray(int size) {
    return new InitBean[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return readBean(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newBeanArray(size);
  }

}
