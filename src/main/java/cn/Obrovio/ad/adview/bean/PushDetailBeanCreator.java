package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirrors PushDetailBean.writeToParcel's order. picData is not read and stays null.
 */
class PushDetailBeanCreator implements Parcelable.Creator {
  public PushDetailBean readBean(Parcel p) {
    PushDetailBean pushBean = new PushDetailBean();
    pushBean.iconStr = p.readString();
    pushBean.msg1 = p.readString();
    pushBean.msg2 = p.readString();
    pushBean.msg3 = p.readString();
    pushBean.msg4 = p.readString();
    pushBean.appUrl = p.readString();
    pushBean.imgurl = p.readString();
    pushBean.packageStr = p.readString();
    pushBean.adid = p.readString();
    return pushBean;
  }

  public PushDetailBean[] newBeanArray(int size) {
    return new PushDetailBean[size];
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
