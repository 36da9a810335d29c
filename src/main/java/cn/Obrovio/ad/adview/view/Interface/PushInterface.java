/*
 * Callback with two hooks, one that receives a push summary bean and one that receives its detail
 * bean.
 */
package cn.Obrovio.ad.adview.view.Interface;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.PushDetailBean;

public interface PushInterface {
    public void getPushInfo(PushBean pushBean);

    public void getPushDetailInfo(PushDetailBean pushDetailBean);
}
