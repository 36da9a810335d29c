/*
 * Rebuilds a ResponseBean from a Parcel and allocates ResponseBean arrays, reading ten values in
 * the order ResponseBean.writeToParcel writes them.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ResponseBeanCreator implements Parcelable.Creator {

  public ResponseBean readBean(Parcel p) {
    ResponseBean bean = new ResponseBean();
    bean.adid = p.readString();
    bean.showType = p.readInt();
    bean.clickType = p.readInt();
    bean.webSite = p.readString();
    bean.picUrl = p.readString();
    // createByteArray is the counterpart of writeByteArray, so a null picData comes back null and
    // an array comes back with its length and contents.
    bean.picData = p.createByteArray();
    bean.adsinterval = p.readLong();
    bean.telephone = p.readString();
    bean.smsnumber = p.readString();
    bean.smscontent = p.readString();
    return bean;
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
