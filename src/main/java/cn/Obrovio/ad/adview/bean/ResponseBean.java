/*
 * Carries an ad response's adid, showType and clickType codes, website, picture URL and bytes,
 * interval, and telephone and SMS strings. writeToParcel writes all ten fields, including picData,
 * and ResponseBeanCreator reads them back in the same order. getPicUrl adds the prefix to a
 * relative URL in place, which changes what later parcelling writes.
 */
package cn.Obrovio.ad.adview.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseBean implements Parcelable {


  String adid;
  int showType;
  int clickType;
  String webSite;
  String picUrl;
  /**
   * Unlike the push beans, these bytes do go through the Parcel, by way of writeByteArray.
   */
  byte[] picData;

  /**
   * Returns the same CREATOR instance that the Parcelable framework finds through the static
   * field.
   */
  public static Parcelable.Creator getCreator () {
    return CREATOR;
  }

  public int getClickType () {
    return clickType;
  }

  public byte[] getPicData () {
    return picData;
  }

  public void setPicData(byte[] picData) {
    this.picData = picData;
  }

  /**
   * A relative picUrl (one starting with neither http:// nor https://) gets a fixed host prefix,
   * and the result is stored back. Later calls and
   * writeToParcel therefore see the full URL. Throws NullPointerException if picUrl was never set.
   */
  public String getPicUrl () {
    // No slash is inserted: "a.png" ends up directly after the prefix, while "/a.png" brings its
    // own separating slash.
    if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
      picUrl = "http://pictures.example" + picUrl;
    }
    return picUrl;
  }

  long adsinterval;

  public int getShowType () {
    return showType;
  }

  public long getAdsinterval () {
    return adsinterval;
  }

  public String getAdid () {
    return adid;
  }

  public String getTelephone () {
    return telephone;
  }

  public String getSmsnumber () {
    return smsnumber;
  }

  public String getSmscontent () {
    return smscontent;
  }

  String telephone;
  String smsnumber;
  String smscontent;

  public String getWebSite () {
    return webSite;
  }

  public void setClickType(int clickType) {
    this.clickType = clickType;
  }

  public void setAdid(String adid) {
    this.adid = adid;
  }

  public void setAdsinterval(long adsinterval) {
    this.adsinterval = adsinterval;
  }

  public void setShowType(int showType) {
    this.showType = showType;
  }

  public void setPicUrl(String picUrl) {
    this.picUrl = picUrl;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public void setSmscontent(String smscontent) {
    this.smscontent = smscontent;
  }

  public void setSmsnumber(String smsnumber) {
    this.smsnumber = smsnumber;
  }

  public void setWebSite(String webSite) {
    this.webSite = webSite;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * picUrl is written as stored, so if getPicUrl was never called a relative URL goes through the
   * Parcel without the prefix. The order must match ResponseBeanCreator.readBean.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(adid);
    dest.writeInt(showType);
    dest.writeInt(clickType);
    dest.writeString(webSite);
    dest.writeString(picUrl);
    dest.writeByteArray(picData);
    dest.writeLong(adsinterval);
    dest.writeString(telephone);
    dest.writeString(smsnumber);
    dest.writeString(smscontent);
  }

  public static final Parcelable.Creator CREATOR = new ResponseBeanCreator();
}
