/*
 * Turns an ML Kit Barcode into plain holder objects plus one display string, text, built line by
 * line with joinLines. The constructor starts from the raw value, then reads URL, Wi-Fi and SMS
 * details, then either contact info or, when there is none, e-mail, phone and calendar details.
 * The Wi-Fi, contact, e-mail and event blocks each reset text before appending, so a later block's
 * lines replace an earlier one's. Blocks that never touch text leave the raw value showing.
 */
package app.barcode;

import app.util.StringUtils;

import holders.Triple;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.welsaro.screenlock.R;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ParsedBarcode {
    public PostalAddress address;
    /**
     * Holds the SMS number and message when the barcode carries an SMS.
     */
    public SmsEntry location;
    /**
     * Contact slots: first a ContactName, second the organization, third PhoneNumber entries,
     * fourth an empty list, fifth the URL strings, sixth LineGroup addresses.
     */
    public Triple person;
    /**
     * Event slots: first summary, second description, third location, fourth organizer, fifth and
     * sixth start and end as DateTimeFields.
     */
    public Triple event;
    public int formatType = -1;
    public int resultType = 0;
    public PhoneNumber phone;
    public String text;
    /**
     * Holds the Wi-Fi password, not an e-mail address.
     */
    public SingleValue email;
    public SingleValue website;

    /**
     * A null barcode leaves every field at its default: formatType -1, resultType 0, the rest
     * null. Labels are fetched once so each phone, address and e-mail line can reuse them.
     */
    public ParsedBarcode(Context context, Barcode barcode) {
        if (barcode != null) {
            String homeLabel = context.getString(R.string.barcode_address_home);
            String workLabel = context.getString(R.string.barcode_address_work);
            String contactMobileLabel = context.getString(R.string.barcode_contact_mobile);
            String phoneMobileLabel = context.getString(R.string.barcode_phone_mobile);
            Barcode scanResult = barcode;
            int rotation = scanResult.getFormat();
            // Zero and anything above 4096 become -1. For example, 256 is kept, 0 and 8192 turn
            // into -1, and -1 passes through unchanged.
            this.formatType = rotation <= 4096 && rotation != 0 ? rotation : -1;
            this.resultType = scanResult.getValueType();
            // The raw value is the starting text, so URL, SMS and phone barcodes show it as is,
            // since their blocks leave text alone.
            this.text = scanResult.getRawValue();
            byte[] rawBytes = scanResult.getRawBytes();
            if (rawBytes != null) {
                Arrays.copyOf(rawBytes, rawBytes.length);
            }
            Barcode.UrlBookmark url = scanResult.getUrl();
            if (url != null) {
                this.website = new SingleValue();
                this.website.value = url.getUrl();
            }
            // Wi-Fi: the network name, then the password, which is kept as the value.
            Barcode.WiFi smsFields = scanResult.getWifi();
            if (smsFields != null) {
                this.text = "";
                this.email = new SingleValue();
                this.email.value = smsFields.getPassword();
                this.text = joinLines(this.text, smsFields.getSsid());
                this.text = joinLines(this.text, this.email.value);
            }
            Barcode.Sms target = scanResult.getSms();
            if (target != null) {
                this.location = new SmsEntry();
                this.location.number = target.getPhoneNumber();
                this.location.body = target.getMessage();
            }
            scanResult.getDriverLicense();
            Barcode.ContactInfo options = scanResult.getContactInfo();
            // Contact info wins: when it is present, the e-mail, phone and calendar details are
            // not read at all.
            if (options != null) {
                this.text = "";
                this.person = new Triple();
                Triple triple = this.person;
                triple.third = new ArrayList();
                triple.fourth = new ArrayList();
                Barcode.PersonName contactName = options.getName();
                // The full, first, middle and last names are appended in that order. joinLines
                // skips empty parts, so a missing middle name adds no blank line.
                if (contactName != null) {
                    this.person.first = new ContactName();
                    ContactName copiedName = (ContactName) this.person.first;
                    copiedName.fullName = contactName.getFormattedName();
                    ((ContactName) this.person.first).getClass();
                    ContactName personName = (ContactName) this.person.first;
                    personName.firstName = contactName.getFirst();
                    personName.middleName = contactName.getMiddle();
                    personName.lastName = contactName.getLast();
                    this.text = joinLines(this.text, personName.fullName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).firstName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).middleName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).lastName);
                }
                this.person.third = new ArrayList();
                Iterator it = options.getPhones().iterator();
                while (it.hasNext()) {
                    Barcode.Phone rawPhone = (Barcode.Phone) it.next();
                    PhoneNumber phoneNumber = new PhoneNumber();
                    int i = rawPhone.getType();
                    phoneNumber.type = i;
                    phoneNumber.number = rawPhone.getNumber();
                    String label = "";
                    // Type 2 picks the home label, 1 the work label, and 3 and 4 the two mobile
                    // labels. For example, type 1 with number 123 adds the line "<work label>:
                    // 123".
                    if (i == 2) {
                        label = homeLabel;
                    } else if (i == 1) {
                        label = workLabel;
                    } else if (i == 3) {
                        label = phoneMobileLabel;
                    } else if (i == 4) {
                        label = contactMobileLabel;
                    }
                    // Any other type leaves the label empty, so only the bare number is appended.
                    if (TextUtils.isEmpty(label)) {
                        this.text = joinLines(this.text, phoneNumber.number);
                    } else {
                        Locale.getDefault();
                        this.text = joinLines(this.text, label + ": " + phoneNumber.number);
                    }
                    ((ArrayList) this.person.third).add(phoneNumber);
                }
                this.person.sixth = new ArrayList();
                // Each address is kept as a LineGroup. Types 2 and 1 first add a heading line such
                // as "<home label>:", and other types add only their lines.
                for (Barcode.Address rawGroup : options.getAddresses()) {
                    LineGroup lineGroup = new LineGroup();
                    lineGroup.kind = rawGroup.getType();
                    lineGroup.lines = rawGroup.getAddressLines();
                    ((ArrayList) this.person.sixth).add(lineGroup);
                    int groupKind = lineGroup.kind;
                    if (groupKind == 2) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, homeLabel + ":");
                    } else if (groupKind == 1) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, workLabel + ":");
                    }
                    for (String line : lineGroup.lines) {
                        this.text = joinLines(this.text, line);
                    }
                }
                // The title is appended before the organization, but only the organization is
                // stored in the contact.
                this.person.second = options.getOrganization();
                this.text = joinLines(this.text, options.getTitle());
                this.text = joinLines(this.text, (String) this.person.second);
                this.person.fourth = new ArrayList();
                // Each e-mail contributes only lines of text: an optional label heading, then
                // address, subject and body.
                for (Barcode.Email rawAddress : options.getEmails()) {
                    String street = rawAddress.getAddress();
                    int addressType = rawAddress.getType();
                    if (addressType == 2) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, homeLabel + ":");
                    } else if (addressType == 1) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, workLabel + ":");
                    }
                    this.text = joinLines(this.text, street);
                    this.text = joinLines(this.text, rawAddress.getSubject());
                    this.text = joinLines(this.text, rawAddress.getBody());
                }
                // The URL list is stored as it is and each entry is appended on its own line.
                this.person.fifth = (List) options.getUrls();
                for (String entry : (List<String>) this.person.fifth) {
                    this.text = joinLines(this.text, entry);
                }
            } else {
                // Address and event each reset text. When both are present, the event summary
                // replaces the address one.
                // An e-mail: address, subject and body are kept as street, city and postalCode.
                Barcode.Email formatFields = scanResult.getEmail();
                if (formatFields != null) {
                    this.text = "";
                    this.address = new PostalAddress();
                    this.address.addressType = formatFields.getType();
                    this.address.street = formatFields.getAddress();
                    this.address.city = formatFields.getSubject();
                    this.address.postalCode = formatFields.getBody();
                    int addressType = formatFields.getType();
                    // The heading starts fresh text. For example, type 2 gives "Home:", and the
                    // street line follows after a newline.
                    if (addressType == 2) {
                        this.text = joinLines("", "Home:");
                    } else if (addressType == 1) {
                        this.text = joinLines("", "Work:");
                    }
                    this.text = joinLines(this.text, this.address.street);
                    this.text = joinLines(this.text, this.address.city);
                    this.text = joinLines(this.text, this.address.postalCode);
                }
                Barcode.Phone permitFields = scanResult.getPhone();
                // The phone is stored, but text keeps the raw value.
                if (permitFields != null) {
                    this.phone = new PhoneNumber();
                    this.phone.type = permitFields.getType();
                    this.phone.number = permitFields.getNumber();
                }
                scanResult.getGeoPoint();
                Barcode.CalendarEvent calendarFields = scanResult.getCalendarEvent();
                if (calendarFields != null) {
                    this.text = "";
                    this.event = new Triple();
                    this.event.first = calendarFields.getSummary();
                    this.event.second = calendarFields.getDescription();
                    this.event.third = calendarFields.getLocation();
                    this.event.fourth = calendarFields.getOrganizer();
                    Barcode.CalendarDateTime rawStart = calendarFields.getStart();
                    if (rawStart != null) {
                        this.event.fifth = new DateTimeFields(rawStart.getYear(), rawStart.getMonth(), rawStart.getDay(), rawStart.getHours(), rawStart.getMinutes(), rawStart.getSeconds(), rawStart.isUtc(), rawStart.getRawValue());
                    }
                    Barcode.CalendarDateTime rawEnd = calendarFields.getEnd();
                    if (rawEnd != null) {
                        this.event.sixth = new DateTimeFields(rawEnd.getYear(), rawEnd.getMonth(), rawEnd.getDay(), rawEnd.getHours(), rawEnd.getMinutes(), rawEnd.getSeconds(), rawEnd.isUtc(), rawEnd.getRawValue());
                    }
                    // Lines go summary, organizer, location, description, then the formatted start
                    // and the optional end.
                    this.text = joinLines(this.text, (String) this.event.first);
                    this.text = joinLines(this.text, (String) this.event.fourth);
                    this.text = joinLines(this.text, (String) this.event.third);
                    this.text = joinLines(this.text, (String) this.event.second);
                    // The event must carry a start. If it is missing, NullPointerException is
                    // thrown here. The end time is optional.
                    Calendar startCalendar = Calendar.getInstance();
                    DateTimeFields start = (DateTimeFields) this.event.fifth;
                    // DateTimeFields months start at 1 and Calendar's at 0, so month 1 becomes 0.
                    // Milliseconds are not reset, but the default date-time format does not print
                    // them.
                    startCalendar.set(start.year, start.month - 1, start.dayOfMonth, start.hourOfDay, start.minute, start.second);
                    this.text = joinLines(this.text, DateFormat.getDateTimeInstance().format(startCalendar.getTime()));
                    DateTimeFields end = (DateTimeFields) this.event.sixth;
                    if (end != null) {
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.set(end.year, end.month - 1, end.dayOfMonth, end.hourOfDay, end.minute, end.second);
                        this.text = joinLines(this.text, DateFormat.getDateTimeInstance().format(endCalendar.getTime()));
                    }
                }
            }
        }
    }

    /**
     * Empty parts are dropped, not joined. For example, ("", "a") gives "a", ("a", null) gives
     * "a", and ("a", "b") passes "a", a newline and "b" to StringUtils.concat.
     */
    public static String joinLines(String str, String line) {
        if (TextUtils.isEmpty(line)) {
            return str;
        }
        if (TextUtils.isEmpty(str)) {
            return line;
        }
        return StringUtils.concat(str, "\n", line);
    }
}
