/*
 * Loads the AsgInfo record from the portal and checks that its address and both root ids are
 * present. It then sets up PortalDeal with them and sets the application's LAN flag from the
 * out-net field.
 */
package com.telritec.ott.data.provider.start;

import android.text.TextUtils;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.data.bean.common.AsgInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_asg_info;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

/**
 * Single shared provider, created when the class loads.
 */
public class NetWorkProvider extends AbsDataProvider<AsgInfo> {

	private AsgInfo asgInfo = null;

	private static NetWorkProvider INSTANCE = new NetWorkProvider();

	public static NetWorkProvider getInstance() {
		return INSTANCE;
	}

	@Override
	protected AsgInfo initData(Object param) throws ProviderException {
		asgInfo = PortalDeal.getDataObject(new json_get_asg_info(),
				AsgInfo.class);
		// Any missing required field rejects the whole record: the field is cleared before the
		// throw, so the exception is built with null and no partial record is kept.
		if(asgInfo == null || asgInfo.getAsgAddr() == null || asgInfo.getMovieRootId() == null || asgInfo.getLivetvRootId()== null){
			asgInfo = null;
			throw new ProviderException(asgInfo);
		}
		PortalDeal.init(asgInfo.getAsgAddr(), asgInfo.getMovieRootId(),
				asgInfo.getLivetvRootId(),asgInfo.getReserved());
		// isLAN is true when out-net is empty or "N" in any letter case, so "n" gives true and "Y"
		// gives false.
		AvitApplication.isLAN = TextUtils.isEmpty(asgInfo.getOutNet())
				|| "N".equalsIgnoreCase(asgInfo.getOutNet()) ? true : false;
		return asgInfo;
	}


	public int isGetAsg() {
		return 0;
	}

}
