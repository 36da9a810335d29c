package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirrors ResponseBean.writeToParcel's order. createByteArray returns null when a null array was
 * written.
 */
class ResponseBeanCreator implements Parcelable.Creator {

  public ResponseBean readBean(Parcel p) {
    ResponseBean pushBean = new ResponseBean();
    pushBean.adid = p.readString();
    pushBean.showType = p.readInt();
    pushBean.clickType = p.readInt();
    pushBean.webSite = p.readString();
    pushBean.picUrl = p.readString();
    pushBean.picData = p.createByteArray();
    pushBean.adsinterval = p.readLong();
    pushBean.telephone = p.readString();
    pushBean.smsnumber = p.readString();
    pushBean.smscontent = p.readString();
    return pushBean;
  }

  public ResponseBean[] newBeanArray(int size) {
    return new ResponseBean[size];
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
