package cn.Obrovio.ad.adview.view;

/*******************************************************************************
* File Name: AdListener.java 
*
* Description:广告监听接口类.
*******************************************************************************/
public interface AdListener {

	/**
	 * 调用此方法时回调服务器接收到广告后的方法.
	 */
	public void onReceiveAd();
	
	/**
	 * 调用此方法时回调服务器接收广告失败的方法.
	 */
	public void onFailedToReceiveAd();
}
