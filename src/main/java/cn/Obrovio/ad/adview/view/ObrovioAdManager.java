/*
 * Holds one ID string in a public static field shared across the process; getPid reads it and
 * setPid replaces it without checks, and it stays null until set.
 */
package cn.Obrovio.ad.adview.view;

/*******************************************************************************
* File Name: ObrovioAdManager.java 
*
* Description:广告管理类.
*******************************************************************************/
public class ObrovioAdManager {
	
	/**
	 * 联盟ID.
	 */
	public static String pidStr = null;

	/**
	 * 获得联盟ID.
	 * @return联盟ID
	 */
	public static String getPid() {
		return pidStr;
	}
	
	

	/**
	 * 设置联盟ID.
	 * @param联盟ID
	 */
	public static void setPid(String pid) {
		pidStr = pid;
	}
	
	
}
