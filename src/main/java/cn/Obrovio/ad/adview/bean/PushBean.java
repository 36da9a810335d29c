/*
 * Carries one push message's strings, numbers and optional image bytes, and writes part of them
 * into a Parcel for PushBeanCreator to rebuild. Only the thirteen fields in writeToParcel go
 * through a Parcel: iconData, picData and code are not written, so a rebuilt copy has them null.
 * Most fields are package-private, which lets the creator set them without setters.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushBean implements Parcelable {

  String adid;
  String iconStr;
  /**
   * writeToParcel does not write this field, so it is lost when the bean passes through a Parcel.
   */
  private byte[] iconData;

  public byte[] getIconData () {
    return iconData;
  }

  public void setIconData(byte[] iconData) {
    this.iconData = iconData;
  }

  String msg1;
  String msg2;
  int clear;
  /**
   * This is a long, unlike InitBean's int interval, and it is written with writeLong, so the
   * creator must read it with readLong to stay aligned.
   */
  long interval;
  String clicktype;
  String website;
  String telephone;
  String smsnumber;
  String smscontent;
  /**
   * Like iconData, this is kept only in memory and is absent from the parcelled form.
   */
  private byte[] picData;
  int pushId;

  public byte[] getPicData () {
    return picData;
  }

  public void setPicData(byte[] picData) {
    this.picData = picData;
  }

  int pushOnceAgainId;

  /**
   * Private and not parcelled, so only code that holds this same instance sees it.
   */
  private String code;


  public String getAdid () {
    return adid;
  }

  public int getClear () {
    return clear;
  }

  public String getClicktype () {
    return clicktype;
  }

  public String getCode () {
    return code;
  }

  public String getIconStr () {
    return iconStr;
  }

  public long getInterval () {
    return interval;
  }

  public String getMsg1 () {
    return msg1;
  }

  public String getMsg2 () {
    return msg2;
  }

  public int getPushId () {
    return pushId;
  }

  public int getPushOnceAgainId () {
    return pushOnceAgainId;
  }

  public String getSmscontent () {
    return smscontent;
  }

  public String getSmsnumber () {
    return smsnumber;
  }

  public String getTelephone () {
    return telephone;
  }

  public String getWebsite () {
    return website;
  }

  public int describeContents() {
    return 0;
  }

  public void setAdid(String adid) {
    this.adid = adid;
  }

  public void setClear(int clear) {
    this.clear = clear;
  }

  public void setClicktype(String clicktype) {
    this.clicktype = clicktype;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setIconStr(String iconStr) {
    this.iconStr = iconStr;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public void setMsg1(String msg1) {
    this.msg1 = msg1;
  }

  public void setMsg2(String msg2) {
    this.msg2 = msg2;
  }

  public void setPushId(int pushId) {
    this.pushId = pushId;
  }

  public void setPushOnceAgainId(int pushOnceAgainId) {
    this.pushOnceAgainId = pushOnceAgainId;
  }

  public void setSmscontent(String smscontent) {
    this.smscontent = smscontent;
  }

  public void setSmsnumber(String smsnumber) {
    this.smsnumber = smsnumber;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  /**
   * This order is the wire format: PushBeanCreator.readBean reads the same sequence, so adding,
   * dropping or moving a field here needs the same change there, or every later value lands in the
   * wrong field.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(adid);
    dest.writeString(iconStr);
    dest.writeString(msg1);
    dest.writeString(msg2);
    dest.writeInt(clear);
    dest.writeLong(interval);
    dest.writeString(clicktype);
    dest.writeString(website);
    dest.writeString(telephone);
    dest.writeString(smsnumber);
    dest.writeString(smscontent);
    dest.writeInt(pushId);
    dest.writeInt(pushOnceAgainId);
  }

  public static final Parcelable.Creator CREATOR = new PushBeanCreator();


}
