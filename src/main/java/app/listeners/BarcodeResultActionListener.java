/*
 * Handles the buttons on the barcode scan result screen: action 0 opens an app suited to the
 * parsed content, and any other action code copies text to the clipboard. Both paths read the
 * ParsedBarcode that the activity holds at click time. For action 0 the result type picks one
 * intent: contact insert, mail, web search, dialer, SMS, view link, Wi-Fi settings or calendar
 * edit. A branch returns once startActivity succeeds. When its required field is null, the type is
 * unknown, or the start throws and is caught, control falls through to a single toast saying no
 * related app was found. The phone branch differs: a failed dial returns without the toast.
 */
package app.listeners;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.barcode.ContactName;
import app.barcode.DateTimeFields;
import app.barcode.LineGroup;
import app.barcode.ParsedBarcode;
import app.barcode.PhoneNumber;
import app.barcode.PostalAddress;

import com.welsaro.screenlock.BarcodeScanResultActivity;
import com.welsaro.screenlock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class BarcodeResultActionListener implements View.OnClickListener {

    public final int actionType;
    public final BarcodeScanResultActivity activity;

    public BarcodeResultActionListener(BarcodeScanResultActivity activity, int action) {
        this.actionType = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0: {
                BarcodeScanResultActivity activity = this.activity;
                // Read on each click rather than in the constructor, so the listener uses whatever
                // result the activity holds now.
                ParsedBarcode parsedBarcode = activity.scanResult;
                String text = parsedBarcode.text;
                switch (parsedBarcode.resultType) {
                    // person is a tuple: first holds the ContactName, second the company, third a
                    // list of PhoneNumber, fourth a list of PostalAddress, fifth website strings
                    // and sixth LineGroup entries. Each list entry becomes one ContentValues row
                    // in the Insert.DATA extra, so several phones, e-mails, addresses and links
                    // can be prefilled at once.
                    case 1:
                        // contact: open the contact insert screen
                        if (parsedBarcode.person != null) {
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            // Sets the MIME type
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                                    ((ContactName) parsedBarcode.person.first).fullName);
                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
                                    (String) parsedBarcode.person.second);
                            ArrayList<ContentValues> data = new ArrayList<>();
                            // Each of these lists is assumed to be non-null; an empty list just
                            // adds no rows.
                            if (((ArrayList) parsedBarcode.person.third).size() > 0) {
                                for (PhoneNumber item : (ArrayList<PhoneNumber>) parsedBarcode.person.third) {
                                    ContentValues row = new ContentValues();
                                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                    row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, item.number);
                                    // Phone type codes 2, 1, 3 and 4 map to home, work, home fax
                                    // and mobile; any other code, such as 0, falls back to home.
                                    if (item.type == 2) {
                                        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                                    } else if (item.type == 1) {
                                        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                                    } else if (item.type == 3) {
                                        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                                    } else if (item.type == 4) {
                                        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                    } else {
                                        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                                    }

                                    data.add(row);
                                }
                            }

                            if (((ArrayList) parsedBarcode.person.fourth).size() > 0) {
                                for (PostalAddress item : (ArrayList<PostalAddress>) parsedBarcode.person.fourth) {
                                    ContentValues row = new ContentValues();
                                    // Entries of the fourth list become e-mail rows, with street
                                    // used as the address value.
                                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                                    // The value of the column
                                    row.put(ContactsContract.CommonDataKinds.Email.DATA, item.street);
                                    // Type 2 is home and 1 is work; anything else defaults to
                                    // home.
                                    if (item.addressType == 2) {
                                        row.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                                ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                                    } else if (item.addressType == 1) {
                                        row.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                                ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                                    } else {
                                        row.put(ContactsContract.CommonDataKinds.Email.TYPE,
                                                ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                                    }

                                    data.add(row);
                                }
                            }

                            if (((ArrayList) parsedBarcode.person.sixth).size() > 0) {
                                for (LineGroup item : (ArrayList<LineGroup>) parsedBarcode.person.sixth) {
                                    // Groups with a null or empty lines array are skipped, so no
                                    // empty postal row is added.
                                    if (item.lines != null && item.lines.length > 0) {
                                        ContentValues row = new ContentValues();
                                        // A data type constant that identifies an ADDRESS data type.
                                        row.put(ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                                        if (item.kind == 2) {
                                            row.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                                        } else if (item.kind == 1) {
                                            row.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                                        }
                                        else {
                                            row.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                                        }
                                        // Joins the lines with newlines. While the result is still
                                        // empty, each line replaces it, so there is no leading
                                        // break. For example, lines {"", "Main St", "Town"} yield
                                        // "Main St\nTown".
                                        String fullAddress = "";
                                        for (String line : item.lines) {
                                            if (TextUtils.isEmpty(fullAddress)) {
                                                fullAddress = line;
                                            } else {
                                                fullAddress = fullAddress + "\n" + line;
                                            }
                                        }
                                        row.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                                fullAddress);
                                        data.add(row);
                                    }
                                }
                            }

                            // Each string in fifth becomes its own website row.
                            if (((List) parsedBarcode.person.fifth).size() > 0) {
                                for (String item : (List<String>) parsedBarcode.person.fifth) {
                                    // Adds the web content values
                                    ContentValues row = new ContentValues();
                                    row.put(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                                    row.put(ContactsContract.CommonDataKinds.Website.URL, item);
                                    data.add(row);
                                }
                            }

                            // Rows from all four lists travel together in this one extra.
                            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

                            // Only ActivityNotFoundException is caught here, while the later
                            // branches catch any Exception.
                            try {
                                activity.startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    case 2:
                        // e-mail
                        if (parsedBarcode.address != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                // An empty mailto: URI with ACTION_SENDTO limits the handlers to
                                // mail apps, while the recipient goes in EXTRA_EMAIL.
                                intent.setData(Uri.parse("mailto:"));
                                // The address tuple is read as subject from city, body from
                                // postalCode and recipient from street.
                                intent.putExtra(Intent.EXTRA_SUBJECT, parsedBarcode.address.city);
                                intent.putExtra(Intent.EXTRA_TEXT, parsedBarcode.address.postalCode);
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{parsedBarcode.address.street});
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    // Types 3, 5 and 7 share one web search for the raw text.
                    case 3:
                    case 5:
                    case 7:
                        // plain values: search the web for the text
                        try {
                            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                            intent.putExtra(SearchManager.QUERY, text);
                            activity.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            // reported by the toast below
                        }
                        break;
                    case 4:
                        // phone number
                        if (parsedBarcode.phone != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only fills the number into the dialer and does not
                                // place the call, so no call permission is involved.
                                intent.setData(Uri.parse("tel:" + parsedBarcode.phone.number));
                                activity.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                // Unlike the other branches, a failure here returns at once and
                                // skips the toast.
                                return;
                            }
                        }
                        break;
                    case 6:
                        // SMS
                        if (parsedBarcode.location != null) {
                            try {
                                // Number and body both come from the location field; the body goes
                                // in the sms_body extra read by messaging apps.
                                Uri smsToUri = Uri.parse("smsto:" + parsedBarcode.location.number);
                                Intent intentSms = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                intentSms.putExtra("sms_body", parsedBarcode.location.body);
                                activity.startActivity(intentSms);
                                return;
                            } catch (Exception e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    case 8:
                        // web link
                        if (parsedBarcode.website != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(parsedBarcode.website.value));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    // Wi-Fi results only open the system Wi-Fi settings screen. The email field is
                    // checked for null here, but its contents are used only by the copy action
                    // below.
                    case 9:
                        // Wi-Fi
                        if (parsedBarcode.email != null) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    // Type 10 hands the raw text as a URI to whatever app handles it; if none
                    // does, the exception is caught and the toast follows.
                    case 10:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(text));
                            activity.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            // reported by the toast below
                        }
                        break;
                    // event is a tuple: first is the title, second the description, third the
                    // location, fifth the begin and sixth the optional end, both as
                    // DateTimeFields.
                    case 11:
                        // calendar event
                        if (parsedBarcode.event != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                intent.setType("vnd.android.cursor.item/event");
                                intent.putExtra("title", (String) parsedBarcode.event.first);
                                Calendar beginTime = Calendar.getInstance();
                                // A null begin throws inside the try and so ends at the toast.
                                DateTimeFields begin = (DateTimeFields) parsedBarcode.event.fifth;
                                // Calendar.set takes a zero-based month, so the 1-based
                                // month is lowered by one. The fields are read in the device's
                                // default time zone.
                                beginTime.set(begin.year,
                                        begin.month - 1,
                                        begin.dayOfMonth,
                                        begin.hourOfDay, begin.minute, begin.second);
                                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                                DateTimeFields end = (DateTimeFields) parsedBarcode.event.sixth;
                                // Without an end, only the begin time extra is set.
                                if (end != null) {
                                    Calendar endTime = Calendar.getInstance();
                                    endTime.set(end.year,
                                            end.month - 1,
                                            end.dayOfMonth,
                                            end.hourOfDay, end.minute, end.second);
                                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
                                }
                                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, (String) parsedBarcode.event.third);
                                intent.putExtra(CalendarContract.Events.DESCRIPTION, (String) parsedBarcode.event.second);
                                activity.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                // reported by the toast below
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Reached after any branch that did not return: missing data, an unknown type, or
                // a caught failure to start.
                String message = activity.getString(R.string.no_related_app_found);
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            }
            // Copy action: puts the raw text on the clipboard. For a Wi-Fi result with a non-null
            // email field, that field's value is copied instead.
            default: {
                BarcodeScanResultActivity activity = this.activity;
                ParsedBarcode parsedBarcode = activity.scanResult;
                String text = parsedBarcode.text;
                if (parsedBarcode.resultType == 9 &&
                        parsedBarcode.email != null) {
                    text = parsedBarcode.email.value;
                }

                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is given an empty label.
                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);

                break;
            }
        }
    }
}
