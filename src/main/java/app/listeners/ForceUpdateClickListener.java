/*
 * Click handler for an update prompt: it opens the store page for url with a fixed referrer query
 * appended when useReferrer is set, and otherwise opens the app store with no target.
 */
package app.listeners;

import android.view.View;

import app.boommenu.ScreenLockUtils;

public final class ForceUpdateClickListener implements android.view.View.OnClickListener
{
	public final boolean useReferrer;
	public final String url;

	public ForceUpdateClickListener(final boolean useReferrer, final String url)
	{
		this.useReferrer = useReferrer;
		this.url = url;
	}

	@Override
	public void onClick(final View view)
	{
		if (useReferrer) {
			ScreenLockUtils.openMarketPage(url, "&referrer=utm_source%3DSLHuawei Global", false);
		} else {
			ScreenLockUtils.openAppStore();
		}
	}
}
