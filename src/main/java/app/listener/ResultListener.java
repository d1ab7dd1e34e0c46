/*
 * Callback interface that receives one ResultData value through onResult.
 */
package app.listener;

import results.ResultData;

public interface ResultListener
{
	public void onResult(final ResultData result);
}
