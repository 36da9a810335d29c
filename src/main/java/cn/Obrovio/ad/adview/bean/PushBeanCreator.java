/*
 * Rebuilds a PushBean from a Parcel and allocates PushBean arrays; readBean follows
 * PushBean.writeToParcel's order exactly.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PushBeanCreator implements Parcelable.Creator {

  public PushBean readBean(Parcel p) {
    // The new bean keeps null iconData, picData and code, because none of them is in the parcel.
    PushBean pushBean = new PushBean();
    pushBean.adid = p.readString();
    pushBean.iconStr = p.readString();
    pushBean.msg1 = p.readString();
    pushBean.msg2 = p.readString();
    pushBean.clear = p.readInt();
    // interval was written as a long, so readLong keeps the string reads that follow aligned.
    pushBean.interval = p.readLong();
    pushBean.clicktype = p.readString();
    pushBean.website = p.readString();
    pushBean.telephone = p.readString();
    pushBean.smsnumber = p.readString();
    pushBean.smscontent = p.readString();
    pushBean.pushId = p.readInt();
    pushBean.pushOnceAgainId = p.readInt();
    return pushBean;
  }

  public PushBean[] newBeanArray(int size) {
    return new PushBean[size];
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
