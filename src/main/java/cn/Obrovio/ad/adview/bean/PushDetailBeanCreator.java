/*
 * Rebuilds a PushDetailBean from a Parcel and allocates PushDetailBean arrays, reading nine
 * strings in the order PushDetailBean.writeToParcel writes them.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PushDetailBeanCreator implements Parcelable.Creator {
  public PushDetailBean readBean(Parcel p) {
    // picData stays null here because it was never parcelled.
    PushDetailBean bean = new PushDetailBean();
    bean.iconStr = p.readString();
    bean.msg1 = p.readString();
    bean.msg2 = p.readString();
    bean.msg3 = p.readString();
    bean.msg4 = p.readString();
    bean.appUrl = p.readString();
    bean.imgurl = p.readString();
    bean.packageStr = p.readString();
    bean.adid = p.readString();
    return bean;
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
