/*
 * Builds the XML body of a guest service request from the dialog's fields, posts it to the
 * service, and hands the outcome back to the UI thread. Changes to views go through post or
 * runOnUiThread, while field text is read directly. The guest's identity comes from typed fields
 * or the stored guest info. SMS, language and contact elements follow, then the elements that
 * belong to the request type. On success a confirmation runnable runs, a 401 marks the identity
 * fields invalid, and any other failure only restores the form.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceXmlResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class ConfirmRequestListener implements Runnable {
    final RequestDialogFragment owner;

    ConfirmRequestListener(RequestDialogFragment owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        XMLBuilder builder = new XMLBuilder();
        // GuestId always comes first and is taken from the dialog's guest info, even when the name
        // is typed in.
        builder.appendElement("GuestId", owner.guestUserInfo.guestUserId);
        // tell service what type of name is coming

        if(owner.useNameField) {
            // The label is a view, so it is changed on the UI thread.
            owner.guestLabel.post(() -> owner.guestLabel.setVisibility(View.GONE));
            // With authentication overridden, the guest is identified by the typed name plus the
            // arrival date, and the room is sent as Unknown.
            if (owner.overrideAuthentication) {
                // arrivalDateText is parsed with the fixed MMMM dd, yyyy pattern in the current
                // locale and printed again as MMM.dd.yy. GuestName therefore becomes the typed
                // name, a space, and that short date in parentheses.
                DateTime jodaDate = IceCalendarManager.formatterInLocale("MMMM dd, yyyy").parseDateTime(owner.arrivalDateText);
                builder.appendElement("GuestName", owner.nameField.getText().toString() + " (" + IceCalendarManager.forPatternInZone("MMM.dd.yy").print(jodaDate) + ")");
                builder.appendElement("RoomID", "Unknown");
                // The full name and the arrival field's displayed text are stored on the
                // GuestUserInfo singleton.
                GuestUserInfo.getInstance().savedFullName = owner.nameField.getText().toString();
                GuestUserInfo.getInstance().savedArrivalDate = owner.arrivalDate.getText().toString();
            } else {
                builder.appendElement("GuestName", owner.nameField.getText().toString());
                builder.appendElement("RoomID", owner.roomField.getText().toString());
                // In this branch the name field is stored as the last name, together with the room
                // number.
                GuestUserInfo.getInstance().savedLastName = owner.nameField.getText().toString();
                GuestUserInfo.getInstance().savedRoomNumber = owner.roomField.getText().toString();
            }
        } else {
            // Without a name field, the stored guest name and room are sent, and the label shows
            // that name.
            owner.guestLabel.post(() -> owner.guestLabel.setText(owner.guestUserInfo.guestName));
            builder.appendElement("GuestName", owner.guestUserInfo.guestName);
            builder.appendElement("RoomID", owner.guestUserInfo.roomNo);
        }

        // SMS phone number and provider are each sent only when enabled in the settings
        String phoneNoValue = "";
        String SmsProviderValue = "";
        if (GlobalSettings.getInstance().smsEnabled) {
            phoneNoValue = owner.smsField.getText().toString();
        }
        if(GlobalSettings.getInstance().smsLegacy) {
            SmsProviderValue = owner.getSelectedProviderName();
        }

        // IfSmsRequest is 1 only when SMS is enabled and the phone text is not blank. SmsPhone and
        // SmsProvider are always sent, empty when their settings are off.
        builder.appendElement("IfSmsRequest", (Utility.isBlank(phoneNoValue) ? "0" : "1"));
        builder.appendElement("SmsPhone", phoneNoValue);
        builder.appendElement("SmsProvider", SmsProviderValue);
        builder.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(owner.context));


        // Contact is added only when the dialog has a contact field, the view exists and its text
        // is not blank, so the element may be missing.
        if(owner.hasContactField) {
            if(owner.contactField != null) {
                if(!Utility.isBlank(owner.contactField.getText().toString())) {
                    builder.appendElement("Contact",owner.contactField.getText().toString());
                }
            }
        }

        // The service format prints the weekday, short month, day, H:mm:ss time, year and zone,
        // with the time converted to UTC.
        DateTimeFormatter serviceFormat = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
        // The pattern follows the 12- or 24-hour setting, so in 12-hour mode a time of 2:30 PM is
        // read as 14:30 local time before the UTC conversion.
        DateTimeFormatter localFormat = IceCalendarManager.formatterInLocale(GlobalSettings.getInstance().isTime24Hour() ? "MMMM dd, yyyy H:mm" : "MMMM dd, yyyy h:mm a");

        // This runs before the switch, even for types that never send a time, so dateText and
        // timeText must parse for every request type, or parseDateTime throws and nothing is
        // posted.
        DateTime consolidatedTime = localFormat.parseDateTime(owner.dateText + " " + owner.timeText);
        // Each case adds its own elements after the common ones; a request type without a case
        // adds nothing more.
        switch (owner.requestType) {
            case VALET_PARKING:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("Ticket", owner.ticketField.getText().toString());
                break;
            case WAKE_UP_CALL:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                // secondaryText carries the snooze choice here, the item for engineering and the
                // request type for the concierge cases.
                builder.appendElement("SnoozeTime", owner.secondaryText);
                builder.appendElement("IfSecondCall","No");
                break;
            case TAXI:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("PickUpAdd", owner.fromField.getText().toString());
                builder.appendElement("Destination", owner.toField.getText().toString());
                break;
            case RENTAL_CAR:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                break;
            case AIRPORT_SHUTTLE:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                break;
            case ENGINEERING:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("item", owner.secondaryText);
                builder.appendElement("Description", owner.commentField.getText().toString());
                break;
            case RESTAURANT_RESERVATIONS:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("PeopleNumber", owner.personsField.getText().toString());
                // The specialExtra values are cast to String. sectionId selects the restaurant
                // here and the recreation section or fitness entry in later cases.
                builder.appendElement("RestaurantId", (String) owner.specialExtra.get("sectionId"));
                break;
            case GOLF:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("Phone", owner.phoneField.getText().toString());
                builder.appendElement("Course", (String)owner.specialExtra.get("course"));
                builder.appendElement("Golfers", owner.personsField.getText().toString());
                builder.appendElement("Type", "Golf");
                builder.appendElement("pay", "");
                builder.appendElement("RecreationSection", (String) owner.specialExtra.get("sectionId"));
                // Golf sends the same UTC time twice, once as RequestDateTime and once as
                // startTime.
                builder.appendElement("startTime", serviceFormat.print(consolidatedTime));
                break;
            case PERSONAL_TRAINER:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("Phone", owner.phoneField.getText().toString());
                builder.appendElement("fitnessID", (String) owner.specialExtra.get("sectionId"));
                break;
            case ROOM_CLEANING:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("systemFunction", owner.systemFunction);
                break;
            case TURN_DOWN:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("cleaningTime","");
                builder.appendElement("systemFunction", owner.systemFunction);
                break;
            case LUXURY_TRANSPORTATION:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("PickUpAdd",owner.fromField.getText().toString());
                builder.appendElement("Destination", owner.toField.getText().toString());
                break;
            case RAILWAY:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("Departure", owner.fromField.getText().toString());
                builder.appendElement("Arrival", owner.toField.getText().toString());
                builder.appendElement("Passengers", owner.quantityValue.getText().toString());
                builder.appendElement("phoneLeftNumber", owner.phoneField.getText().toString());
                break;
            // The concierge, miscellaneous and custom-concierge cases send no RequestDateTime,
            // although the time was still parsed above.
            case CONCIERGE:
                builder.appendElement("Phone", owner.phoneField.getText().toString());
                builder.appendElement("RequestType", owner.secondaryText);
                builder.appendElement("Description", owner.commentField.getText().toString());
                break;
            case MISCELLANEOUS:
                builder.appendElement("Phone", owner.phoneField.getText().toString());
                builder.appendElement("RequestType","");
                builder.appendElement("Description", owner.commentField.getText().toString());
                builder.appendElement("MenuId", owner.menuId);
                builder.appendElement("Type", owner.requestTypeName);
                builder.appendStartTag("RequestTypes");
                //Loop through our misc field values, each field's view id is derived from its name
                for (String value : (List<String>) owner.miscFieldNames) {
                    // The id is the absolute hash code of the field name, so it must equal the id
                    // given to the view when the misc fields were built inside fieldLayout.
                    EditTextPlus valueField = (EditTextPlus) owner.fieldLayout.findViewById(Math.abs(value.hashCode()));
                    // Each name and value pair becomes one item element inside RequestTypes, in
                    // the order of miscFieldNames.
                    builder.appendStartTag("item");
                        builder.appendElement("name", value);
                        builder.appendElement("value", valueField.getText().toString());
                        builder.appendEndTag("item");
                }
                builder.appendEndTag("RequestTypes");
                break;
            case CUSTOM_VALET:
                builder.appendElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.appendElement("MenuId",owner.menuId);
                builder.appendElement("Ticket", owner.ticketField.getText().toString());
                break;
            case CUSTOM_CONCIERGE:
                builder.appendElement("Phone", owner.phoneField.getText().toString());
                builder.appendElement("RequestType", owner.secondaryText);
                builder.appendElement("Description", owner.commentField.getText().toString());
                builder.appendElement("MenuId", owner.menuId);
                break;
        }

        // The endpoint is the normalized service base URL followed by the request type's save URL.
        ServiceXmlResponse resp = Utility.postXmlParsed(GlobalSettings.getInstance().icsUrlNormalized + owner.requestType.saveUrl, builder.toString());
        // Results go back through runOnUiThread only while the fragment has an activity; if
        // getActivity is null, no UI update runs at all.
        if(resp.response.success) {
            if(owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new ConfirmationRunnable(this));
            }
        } else {
            // A 401 is treated as a failed identity check and marks fields invalid; every other
            // failure only restores the form, with no error text.
            if(resp.statusCode == 401 && owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new ConfirmRequestErrorRunnable(this));
            } else {
                if(owner.getActivity() != null) {
                    owner.getActivity().runOnUiThread(new ConfirmRequestDoneRunnable(this));
                }
            }
        }
    }
}
