/*
 * Carries a push detail's nine strings and optional picture bytes, and writes the strings into a
 * Parcel that PushDetailBeanCreator reads back in the same order. picData is never written, so a
 * rebuilt copy has it null.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDetailBean implements Parcelable {
  String iconStr;

  /**
   * This field is held only in memory, and writeToParcel skips it.
   */
  private byte[] picData;

  public byte[] getPicData () {
    return picData;
  }

  public void setPicData(byte[] picData) {
    this.picData = picData;
  }

  String msg1;
  String msg2;
  String msg3;
  String msg4;
  String appUrl;

  public String getImgurl () {
    return imgurl;
  }

  public void setImgurl(String imgurl) {
    this.imgurl = imgurl;
  }

  public String getPackageStr () {
    return packageStr;
  }

  public void setPackageStr(String packageStr) {
    this.packageStr = packageStr;
  }

  public String getIconStr () {
    return iconStr;
  }

  public String getMsg1 () {
    return msg1;
  }

  public String getMsg2 () {
    return msg2;
  }

  public String getMsg3 () {
    return msg3;
  }

  public String getMsg4 () {
    return msg4;
  }

  public int describeContents() {
    return 0;
  }

  public void setIconStr(String iconStr) {
    this.iconStr = iconStr;
  }

  public void setMsg1(String msg1) {
    this.msg1 = msg1;
  }

  public void setMsg2(String msg2) {
    this.msg2 = msg2;
  }

  public void setMsg3(String msg3) {
    this.msg3 = msg3;
  }

  public void setMsg4(String msg4) {
    this.msg4 = msg4;
  }

  public String getAdid () {
    return adid;
  }

  public void setAdid(String adid) {
    this.adid = adid;
  }

  public String getAppUrl () {
    return appUrl;
  }

  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }

  /**
   * These fields are declared after their accessors, and writeToParcel writes them last, after
   * appUrl.
   */
  String imgurl;
  String packageStr;
  String adid;

  /**
   * All nine values are strings, and PushDetailBeanCreator.readBean must read them in this exact
   * order. For example, swapping imgurl and packageStr here but not in the creator would give each
   * field the other's value.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(iconStr);
    dest.writeString(msg1);
    dest.writeString(msg2);
    dest.writeString(msg3);
    dest.writeString(msg4);
    dest.writeString(appUrl);
    dest.writeString(imgurl);
    dest.writeString(packageStr);
    dest.writeString(adid);
  }

  public static final Parcelable.Creator CREATOR = new PushDetailBeanCreator();


}
