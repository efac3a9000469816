/*
 * Fetches APK version information for a terminal type from the portal and returns it as
 * UpgradeInfo by filling in the initData hook of the AbsDataProvider base; callers reach it
 * through the shared INSTANCE.
 */
package com.telritec.ott.data.upgrade;

import com.telritec.ott.data.bean.common.UpgradeInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_getApkVersionInfo;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;

public class UpgradeInfoProvider extends AbsDataProvider<UpgradeInfo> {

	private static UpgradeInfoProvider INSTANCE = new UpgradeInfoProvider();

	public static UpgradeInfoProvider getInstance() {
		return INSTANCE;
	}

	private UpgradeInfo upgradeInfo = null;

	@Override
	protected UpgradeInfo initData(Object object) throws ProviderException {
		String terminalType = (String) object;
		json_getApkVersionInfo req = new json_getApkVersionInfo(terminalType);
		upgradeInfo = PortalDeal.getDataObject(req, UpgradeInfo.class);
		// A reply is accepted if it has either a download URL or a response code; a null or empty
		// reply is instead wrapped in the thrown ProviderException.
		if (upgradeInfo != null
				&& (upgradeInfo.getUrl() != null || upgradeInfo
						.getResponseCode() != null)) {
			setUpdate(true);
			return upgradeInfo;
		} else {
			throw new ProviderException(upgradeInfo);
		}
	}

}
