/*
 * Requests runtime permissions for one FragmentActivity and reacts to the results.
 * requestPermissions records which of the given permissions are denied and which ones the system
 * says need a rationale, and derives a request code from the array. It then either asks the system
 * directly or first shows a dialog listing system-provided labels for the rationale permissions.
 * onPermissionResult must be passed the activity's results; it acts only on the request code of
 * the latest requestPermissions call, and only on permissions that call found denied.
 * hasMissingPermission is a separate static check against the application context.
 */
package app.boommenu;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.R;

import app.dialogs.OptionDialogFragment;
import app.listeners.SessionCallback;
import compat.ColorCompat;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionRequester
{
	public final FragmentActivity activity;
	/**
	 * Maps a permission name to a system string resource id, filled once on first need. Lookups
	 * use the exact permission string, not a case-insensitive match.
	 */
	public final ConcurrentHashMap permissionLabelIds = new ConcurrentHashMap();
	public final ArrayList deniedPermissions = new ArrayList();
	public final ArrayList rationalePermissions = new ArrayList();
	public int requestCode;
	public boolean labelsLoaded = false;
	// when set, the activity is closed once a requested permission is denied
	public boolean showRationale;
	
	public PermissionRequester(FragmentActivity fragmentActivity)
	{
		this.activity = fragmentActivity;
	}
	
	public final void onPermissionResult(int requestCode, String[] permissions, int[] results)
	{
		// Results for any other request code are ignored.
		if (this.requestCode != requestCode)
		{
			return;
		}
		for (int i = 0; i < results.length; i++)
		{
			if (results[i] == PackageManager.PERMISSION_DENIED)
			{
				ArrayList arrayList = this.deniedPermissions;
				// A toast is shown for each denied permission that the request had also found
				// denied. Without showRationale the loop keeps going, so several denials give
				// several toasts.
				for (Object t : arrayList)
				{
					if (((String) t).equalsIgnoreCase(permissions[i]))
					{
						ScreenLockUtils.showContextToast(this.activity, this.activity.getResources().getString(R.string.permission_deny));
						if (this.showRationale)
						{
							this.activity.finish();
							return;
						}
					}
				}
			}
		}
	}
	
	public static boolean hasMissingPermission(String[] permissions)
	{
		// Returns true at the first permission not granted; an empty array returns false.
		for (String checkPerm : permissions)
		{
			if (ColorCompat.checkSelfPermission(ScreenLockUtils.appContext, checkPerm) != PackageManager.PERMISSION_GRANTED)
			{
				return true;
			}
		}
		return false;
	}
	
	public final void requestPermissions(String[] permissions, boolean showRationale)
	{
		String sb;
		int sdkInt;
		int i;
		this.showRationale = showRationale;
		sdkInt = Build.VERSION.SDK_INT;
		// Below API 23, or with an empty array, nothing is requested, but showRationale is still
		// stored.
		if (sdkInt >= 23 && permissions.length > 0)
		{
			this.deniedPermissions.clear();
			this.rationalePermissions.clear();
			String[] strArr = permissions;
			int length = strArr.length;
			int i2 = 0;
			while (true)
			{
				if (i2 >= length)
				{
					break;
				}
				String checkPerm = strArr[i2];
				// Empty names are skipped. On API 30 and later, background location never enters
				// the rationale list, so it never brings up the dialog.
				if (!TextUtils.isEmpty(checkPerm) && this.activity.checkSelfPermission(checkPerm) == PackageManager.PERMISSION_DENIED)
				{
					this.deniedPermissions.add(checkPerm);
					if ((sdkInt < 30 || !"android.permission.ACCESS_BACKGROUND_LOCATION".equalsIgnoreCase(checkPerm)) && this.activity.shouldShowRequestPermissionRationale(checkPerm))
					{
						this.rationalePermissions.add(checkPerm);
					}
				}
				i2++;
			}
			// The code depends only on the array's contents and order, so onPermissionResult can
			// match the results of this exact request. The same permissions in another order give
			// a different code.
			this.requestCode = Math.abs(Arrays.hashCode(permissions));
			// A lone background-location request on API 30 and later goes straight to the system,
			// even when it is already granted, with no dialog.
			if (sdkInt >= 30 && permissions.length == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equalsIgnoreCase(permissions[0]))
			{
				this.activity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, this.requestCode);
				return;
			}
			if (this.deniedPermissions.size() > 0)
			{
				if (this.rationalePermissions.size() > 0)
				{
					// Label ids are looked up once per requester. getIdentifier returns 0 for a
					// name the platform lacks, and such entries are left out, as are the API 29
					// and API 33 entries on older systems.
					if (!this.labelsLoaded)
					{
						i = Resources.getSystem().getIdentifier("permgroupdesc_storage", "string", "android");
						if (i != 0)
						{
							this.permissionLabelIds.put("android.permission.WRITE_EXTERNAL_STORAGE", i);
						}
						i = Resources.getSystem().getIdentifier("permgroupdesc_location", "string", "android");
						if (i != 0)
						{
							this.permissionLabelIds.put("android.permission.ACCESS_FINE_LOCATION", i);
						}
						i = Resources.getSystem().getIdentifier("permgroupdesc_camera", "string", "android");
						if (i != 0)
						{
							this.permissionLabelIds.put("android.permission.CAMERA", i);
						}
						i = Resources.getSystem().getIdentifier("permlab_readPhoneState", "string", "android");
						if (i != 0)
						{
							this.permissionLabelIds.put("android.permission.READ_PHONE_STATE", i);
						}
						i = Resources.getSystem().getIdentifier("permlab_callPhone", "string", "android");
						if (i != 0)
						{
							this.permissionLabelIds.put("android.permission.CALL_PHONE", i);
						}
						if (sdkInt >= 29)
						{
							i = Resources.getSystem().getIdentifier("permlab_accessBackgroundLocation", "string", "android");
							if (i != 0)
							{
								this.permissionLabelIds.put("android.permission.ACCESS_BACKGROUND_LOCATION", i);
							}
						}
						if (sdkInt >= 33)
						{
							i = Resources.getSystem().getIdentifier("permdesc_postNotification", "string", "android");
							if (i != 0)
							{
								this.permissionLabelIds.put("android.permission.POST_NOTIFICATIONS", i);
							}
							i = Resources.getSystem().getIdentifier("permdesc_imagesWrite", "string", "android");
							if (i != 0)
							{
								this.permissionLabelIds.put("android.permission.READ_MEDIA_IMAGES", i);
							}
							i = Resources.getSystem().getIdentifier("permdesc_videoWrite", "string", "android");
							if (i != 0)
							{
								this.permissionLabelIds.put("android.permission.READ_MEDIA_VIDEO", i);
							}
							i = Resources.getSystem().getIdentifier("permdesc_audioWrite", "string", "android");
							if (i != 0)
							{
								this.permissionLabelIds.put("android.permission.READ_MEDIA_AUDIO", i);
							}
						}
						this.labelsLoaded = true;
					}
					// The message reads "- label", and each later label is added after "\n- ", or
					// after "- " when no label came before it.
					// Permissions without a label add nothing, so the message may be empty.
					Integer num = (Integer) this.permissionLabelIds.get(this.rationalePermissions.get(0));
					// Only rationale permissions appear in the message, not every denied one. A
					// null or non-positive id leaves the first line out.
					if (num == null || num <= 0)
					{
						sb = "";
					}
					else
					{
						sb = "- " + this.activity.getString(num.intValue());
					}
					int i3 = 1;
					while (true)
					{
						if (i3 >= this.rationalePermissions.size())
						{
							break;
						}
						Integer num2 = (Integer) this.permissionLabelIds.get(this.rationalePermissions.get(i3));
						if (num2 != null && num2 > 0)
						{
							StringBuilder builder = StringUtils.builder(sb, sb.isEmpty() ? "- " : "\n- ");
							builder.append(this.activity.getString(num2.intValue()));
							sb = builder.toString();
						}
						i3++;
					}
					// The dialog's OK button hands control to SessionCallback with this requester,
					// so on this path the system request is not made in this method.
					OptionDialogFragment dialog = app.dialogs.OptionDialogs.create(false);
					dialog.titleResId = R.string.permission_title;
					dialog.messageText = sb;
					dialog.setPositiveButton(android.R.string.ok, new SessionCallback(24, this), true);
					dialog.showSafely(this.activity.getSupportFragmentManager(), "permission rational dialog");
					return;
				}
				// When there are denials but none needs a rationale, only the denied permissions
				// are requested. When nothing is denied, no request is made at all.
				this.activity.requestPermissions((String[]) this.deniedPermissions.toArray(new String[0]), this.requestCode);
			}
		}
	}
}
