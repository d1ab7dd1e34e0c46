package app.barcode;

import values.SmsEntry;

import app.util.StringUtils;

import holders.Triple;

import links.UrlValue;

import app.scanner.result.ScanResult;

import v4.Barcode;
import v4.RawLineGroup;
import v4.RawPhoneNumber;
import v4.RawPostalAddress;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.v1_2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Flat view of a scanned barcode: typed sub-records plus a readable text summary built with
 * joinLines. BarcodeStore reads it back from JSON.
 */
public final class ParsedBarcode {
    public PostalAddress address;
    public SmsEntry location;
    public Triple person;
    public Triple event;
    public int formatType = -1;
    public int resultType = 0;
    public PhoneNumber phone;
    public String text;
    public SingleValue email;
    public SingleValue website;

    public ParsedBarcode(Context context, Barcode barcode) {
        // A null barcode keeps the defaults: formatType -1, resultType 0, and null for every other
        // field.
        if (barcode != null) {
            String homeLabel = context.getString(R.string.barcode_address_home);
            String workLabel = context.getString(R.string.barcode_address_work);
            String contactMobileLabel = context.getString(R.string.barcode_contact_mobile);
            String phoneMobileLabel = context.getString(R.string.barcode_phone_mobile);
            ScanResult scanResult = barcode.scanResult;
            int rotation = scanResult.getRotation();
            // Only a value of 0 or one above 4096 maps to -1. For example, 256 and -5 are kept,
            // while 8192 becomes -1.
            this.formatType = rotation <= 4096 && rotation != 0 ? rotation : -1;
            this.resultType = scanResult.getErrorCode();
            this.text = scanResult.getText();
            byte[] rawBytes = scanResult.getRawBytes();
            if (rawBytes != null) {
                Arrays.copyOf(rawBytes, rawBytes.length);
            }
            UrlValue url = scanResult.getUrl();
            if (url != null) {
                this.website = new SingleValue();
                this.website.value = url.value;
            }
            SmsEntry smsFields = scanResult.getResult();
            if (smsFields != null) {
                // Resetting text drops the scanner text. The summary becomes the label, then the
                // value, and empty parts are skipped.
                this.text = "";
                this.email = new SingleValue();
                this.email.value = smsFields.value;
                this.text = joinLines(this.text, smsFields.label);
                this.text = joinLines(this.text, this.email.value);
            }
            SmsEntry target = scanResult.getImage();
            if (target != null) {
                this.location = new SmsEntry();
                this.location.label = target.label;
                this.location.value = target.value;
            }
            scanResult.getReader();
            v1_2 options = scanResult.getOptions();
            // Contact data takes precedence. When options is present, the address, phone and event
            // branches below never run.
            if (options != null) {
                this.text = "";
                this.person = new Triple();
                Triple triple = this.person;
                triple.third = new ArrayList();
                triple.fourth = new ArrayList();
                // The name parts are copied field by field into a new ContactName.
                ContactName contactName = (ContactName) options.b;
                if (contactName != null) {
                    this.person.first = new ContactName();
                    ContactName copiedName = (ContactName) this.person.first;
                    copiedName.fullName = contactName.fullName;
                    ((ContactName) this.person.first).getClass();
                    ContactName personName = (ContactName) this.person.first;
                    personName.firstName = contactName.firstName;
                    personName.middleName = contactName.middleName;
                    personName.lastName = contactName.lastName;
                    // Contact summary order: the name parts, phones, line groups, options.d,
                    // person.second, addresses, then person.fifth entries.
                    this.text = joinLines(this.text, personName.fullName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).firstName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).middleName);
                    this.text = joinLines(this.text, ((ContactName) this.person.first).lastName);
                }
                this.person.third = new ArrayList();
                Iterator it = ((ArrayList) options.e).iterator();
                while (it.hasNext()) {
                    RawPhoneNumber rawPhone = (RawPhoneNumber) it.next();
                    PhoneNumber phoneNumber = new PhoneNumber();
                    int i = rawPhone.type;
                    phoneNumber.type = i;
                    phoneNumber.number = rawPhone.number;
                    String label = "";
                    // Type 2 gets the home label, 1 the work label, 3 the phone-mobile label and 4
                    // the contact-mobile label. Any other type gets no prefix. For example, type 1
                    // with number 555 gives "<work label>: 555".
                    if (i == 2) {
                        label = homeLabel;
                    } else if (i == 1) {
                        label = workLabel;
                    } else if (i == 3) {
                        label = phoneMobileLabel;
                    } else if (i == 4) {
                        label = contactMobileLabel;
                    }
                    // An empty resource string also falls back to the bare number.
                    if (TextUtils.isEmpty(label)) {
                        this.text = joinLines(this.text, phoneNumber.number);
                    } else {
                        Locale.getDefault();
                        this.text = joinLines(this.text, label + ": " + phoneNumber.number);
                    }
                    ((ArrayList) this.person.third).add(phoneNumber);
                }
                this.person.sixth = new ArrayList();
                for (RawLineGroup rawGroup : (ArrayList<RawLineGroup>) options.h) {
                    LineGroup lineGroup = new LineGroup();
                    lineGroup.kind = rawGroup.kind;
                    lineGroup.lines = rawGroup.lines;
                    ((ArrayList) this.person.sixth).add(lineGroup);
                    int groupKind = lineGroup.kind;
                    // Only kinds 2 (home) and 1 (work) get a heading line before the group's
                    // lines.
                    if (groupKind == 2) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, homeLabel + ":");
                    } else if (groupKind == 1) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, workLabel + ":");
                    }
                    // lines must not be null, or iterating over it throws NullPointerException.
                    for (String line : lineGroup.lines) {
                        this.text = joinLines(this.text, line);
                    }
                }
                this.person.second = (String) options.c;
                this.text = joinLines(this.text, (String) options.d);
                this.text = joinLines(this.text, (String) this.person.second);
                this.person.fourth = new ArrayList();
                // Addresses only feed the text summary. person.fourth stays an empty list.
                for (RawPostalAddress rawAddress : (ArrayList<RawPostalAddress>) options.f) {
                    String street = rawAddress.street;
                    int addressType = rawAddress.type;
                    if (addressType == 2) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, homeLabel + ":");
                    } else if (addressType == 1) {
                        Locale.getDefault();
                        this.text = joinLines(this.text, workLabel + ":");
                    }
                    this.text = joinLines(this.text, street);
                    this.text = joinLines(this.text, rawAddress.city);
                    this.text = joinLines(this.text, rawAddress.postalCode);
                }
                this.person.fifth = (List) options.g;
                for (String entry : (List<String>) this.person.fifth) {
                    this.text = joinLines(this.text, entry);
                }
            } else {
                // Address and event each reset text. When both are present, the event summary
                // replaces the address one.
                RawPostalAddress formatFields = scanResult.getFormat();
                if (formatFields != null) {
                    this.text = "";
                    this.address = new PostalAddress();
                    this.address.addressType = formatFields.type;
                    this.address.street = formatFields.street;
                    this.address.city = formatFields.city;
                    this.address.postalCode = formatFields.postalCode;
                    int addressType = formatFields.type;
                    if (addressType == 2) {
                        // These prefixes are fixed English strings, not the localized labels used
                        // for contacts.
                        this.text = joinLines("", "Home:");
                    } else if (addressType == 1) {
                        this.text = joinLines("", "Work:");
                    }
                    this.text = joinLines(this.text, this.address.street);
                    this.text = joinLines(this.text, this.address.city);
                    this.text = joinLines(this.text, this.address.postalCode);
                }
                RawPhoneNumber permitFields = scanResult.getMode();
                if (permitFields != null) {
                    // The phone is copied but not added to text.
                    this.phone = new PhoneNumber();
                    this.phone.type = permitFields.type;
                    this.phone.number = permitFields.number;
                }
                scanResult.getSource();
                Triple calendarFields = scanResult.getLocation();
                if (calendarFields != null) {
                    this.text = "";
                    this.event = new Triple();
                    this.event.first = (String) calendarFields.first;
                    this.event.second = (String) calendarFields.second;
                    this.event.third = (String) calendarFields.third;
                    this.event.fourth = (String) calendarFields.fourth;
                    DateTimeFields rawStart = (DateTimeFields) calendarFields.fifth;
                    if (rawStart != null) {
                        this.event.fifth = new DateTimeFields(rawStart);
                    }
                    DateTimeFields rawEnd = (DateTimeFields) calendarFields.sixth;
                    if (rawEnd != null) {
                        this.event.sixth = new DateTimeFields(rawEnd);
                    }
                    // Event summary order: first, fourth, third, second, then the start and end
                    // times.
                    this.text = joinLines(this.text, (String) this.event.first);
                    this.text = joinLines(this.text, (String) this.event.fourth);
                    this.text = joinLines(this.text, (String) this.event.third);
                    this.text = joinLines(this.text, (String) this.event.second);
                    // The event must carry both a start and an end. If either is missing,
                    // NullPointerException is thrown here.
                    Calendar startCalendar = Calendar.getInstance();
                    DateTimeFields start = (DateTimeFields) this.event.fifth;
                    // Calendar.set leaves the current millisecond value in place, and month counts
                    // from 0, so month 0 is January.
                    startCalendar.set(start.year, start.month, start.dayOfMonth, start.hourOfDay, start.minute, start.second);
                    // The date is formatted with the default locale and time zone.
                    this.text = joinLines(this.text, DateFormat.getDateTimeInstance().format(startCalendar.getTime()));
                    Calendar endCalendar = Calendar.getInstance();
                    DateTimeFields end = (DateTimeFields) this.event.sixth;
                    endCalendar.set(end.year, end.month, end.dayOfMonth, end.hourOfDay, end.minute, end.second);
                    this.text = joinLines(this.text, DateFormat.getDateTimeInstance().format(endCalendar.getTime()));
                }
            }
        }
    }

    /**
     * Null or empty parts are skipped: ("", "b") returns "b" and ("a", null) returns "a".
     * Otherwise str, "\n" and line go to StringUtils.concat.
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
