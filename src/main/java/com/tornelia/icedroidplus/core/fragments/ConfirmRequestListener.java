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

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Builds the request XML from the dialog's fields, posts it to the service, then hands the outcome
 * to the UI thread. Each outcome runnable is posted only while the fragment still has an activity.
 */
class ConfirmRequestListener implements Runnable {
    final RequestDialogFragment owner;

    ConfirmRequestListener(RequestDialogFragment owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        XMLBuilder builder = new XMLBuilder();
        builder.addElement("GuestId", owner.guestUserInfo.guestUserId);
        // tell service what type of name is coming

        if(owner.useNameField) {
            owner.guestLabel.setVisibility(View.GONE);
            // Override authentication sends no room. The name goes out with the arrival date
            // appended in short form, and the room is sent as the literal "Unknown".
            if (owner.overrideAuthentication) {
                // arrivalDateText must match "MMMM dd, yyyy", or Joda throws
                // IllegalArgumentException and nothing is posted.
                DateTime jodaDate = IceCalendarManager.getLocalFormatter("MMMM dd, yyyy").parseDateTime(owner.arrivalDateText);
                builder.addElement("GuestName", owner.nameField.getText().toString() + " (" + IceCalendarManager.getFormatter("MMM.dd.yy").print(jodaDate) + ")");
                builder.addElement("RoomID", "Unknown");
                GuestUserInfo.getInstance().authGuestName = owner.nameField.getText().toString();
                // This takes the displayed field text, not arrivalDateText, so it holds whatever
                // the date field shows.
                GuestUserInfo.getInstance().authArrivalDate = owner.arrivalDate.getText().toString();
            } else {
                builder.addElement("GuestName", owner.nameField.getText().toString());
                builder.addElement("RoomID", owner.roomField.getText().toString());
                GuestUserInfo.getInstance().guestNameValue = owner.nameField.getText().toString();
                GuestUserInfo.getInstance().roomNoValue = owner.roomField.getText().toString();
            }
        } else {
            // Without the name field, the stored guest's name and room are sent and shown.
            owner.guestLabel.setText(owner.guestUserInfo.guestName);
            builder.addElement("GuestName", owner.guestUserInfo.guestName);
            builder.addElement("RoomID", owner.guestUserInfo.roomNo);
        }

        // SMS phone number and provider are each sent only when enabled in the settings
        String phoneNoValue = "";
        String SmsProviderValue = "";
        if (GlobalSettings.getInstance().smsEnabled) {
            phoneNoValue = owner.smsField.getText().toString();
        }
        if(GlobalSettings.getInstance().smsLegacy) {
            SmsProviderValue = owner.resolveSmsProvider();
        }

        // "1" only when a non-blank phone number was collected, so an empty SMS field never flags
        // an SMS request.
        builder.addElement("IfSmsRequest", (Utility.isBlank(phoneNoValue) ? "0" : "1"));
        builder.addElement("SmsPhone", phoneNoValue);
        builder.addElement("SmsProvider", SmsProviderValue);
        builder.addElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(owner.context));


        // Contact is left out entirely when the feature is off, the field is null or its text is
        // blank.
        if(owner.hasContactField) {
            if(owner.contactField != null) {
                if(!Utility.isBlank(owner.contactField.getText().toString())) {
                    builder.addElement("Contact",owner.contactField.getText().toString());
                }
            }
        }

        // Request times go to the service in UTC. A local evening time can therefore print as the
        // next calendar day.
        DateTimeFormatter serviceFormat = IceCalendarManager.getFormatter("E MMM d H:mm:ss yyyy z").withZoneUTC();
        // The local pattern must match how timeText was produced: H:mm for 24-hour settings, h:mm
        // a otherwise.
        DateTimeFormatter localFormat = IceCalendarManager.getLocalFormatter(GlobalSettings.getInstance().is24HourTime() ? "MMMM dd, yyyy H:mm" : "MMMM dd, yyyy h:mm a");

        // dateText and timeText must together parse with localFormat, or this throws. That
        // includes request types that never send RequestDateTime.
        DateTime consolidatedTime = localFormat.parseDateTime(owner.dateText + " " + owner.timeText);
        // A request type with no case here adds no type-specific elements but is still posted.
        switch (owner.requestType) {
            case VALET_PARKING:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("Ticket", owner.ticketField.getText().toString());
                break;
            case WAKE_UP_CALL:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("SnoozeTime", owner.secondaryText);
                builder.addElement("IfSecondCall","No");
                break;
            case TAXI:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("PickUpAdd", owner.fromField.getText().toString());
                builder.addElement("Destination", owner.toField.getText().toString());
                break;
            case RENTAL_CAR:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                break;
            case AIRPORT_SHUTTLE:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                break;
            case ENGINEERING:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("item", owner.secondaryText);
                builder.addElement("Description", owner.commentField.getText().toString());
                break;
            case RESTAURANT_RESERVATIONS:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("PeopleNumber", owner.personsField.getText().toString());
                // A missing "sectionId" entry sends null.
                builder.addElement("RestaurantId", (String) owner.specialExtra.get("sectionId"));
                break;
            case GOLF:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("Phone", owner.phoneField.getText().toString());
                builder.addElement("Course", (String)owner.specialExtra.get("course"));
                builder.addElement("Golfers", owner.personsField.getText().toString());
                builder.addElement("Type", "Golf");
                builder.addElement("pay", "");
                builder.addElement("RecreationSection", (String) owner.specialExtra.get("sectionId"));
                // Golf sends the same UTC time twice, as RequestDateTime and as startTime.
                builder.addElement("startTime", serviceFormat.print(consolidatedTime));
                break;
            case PERSONAL_TRAINER:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("Phone", owner.phoneField.getText().toString());
                builder.addElement("fitnessID", (String) owner.specialExtra.get("sectionId"));
                break;
            case ROOM_CLEANING:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("systemFunction", owner.systemFunction);
                break;
            case TURN_DOWN:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("cleaningTime","");
                builder.addElement("systemFunction", owner.systemFunction);
                break;
            case LUXURY_TRANSPORTATION:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("PickUpAdd",owner.fromField.getText().toString());
                builder.addElement("Destination", owner.toField.getText().toString());
                break;
            case RAILWAY:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("Departure", owner.fromField.getText().toString());
                builder.addElement("Arrival", owner.toField.getText().toString());
                builder.addElement("Passengers", owner.quantityValue.getText().toString());
                builder.addElement("phoneLeftNumber", owner.phoneField.getText().toString());
                break;
            // Concierge, miscellaneous and custom concierge requests carry no RequestDateTime.
            case CONCIERGE:
                builder.addElement("Phone", owner.phoneField.getText().toString());
                builder.addElement("RequestType", owner.secondaryText);
                builder.addElement("Description", owner.commentField.getText().toString());
                break;
            case MISCELLANEOUS:
                builder.addElement("Phone", owner.phoneField.getText().toString());
                builder.addElement("RequestType","");
                builder.addElement("Description", owner.commentField.getText().toString());
                builder.addElement("MenuId", owner.menuId);
                builder.addElement("Type", owner.requestTypeName);
                builder.startElement("RequestTypes");
                //Loop through our misc field values, each field's view id is derived from its name
                for (String value : owner.miscFieldNames) {
                    // The lookup id must equal the id given to the field when it was created from
                    // the same name.
                    EditTextPlus valueField = (EditTextPlus) owner.fieldLayout.findViewById(Math.abs(value.hashCode()));
                    // One item per field name, in the order of miscFieldNames.
                    builder.startElement("item");
                        builder.addElement("name", value);
                        builder.addElement("value", valueField.getText().toString());
                        builder.endElement("item");
                }
                builder.endElement("RequestTypes");
                break;
            case CUSTOM_VALET:
                builder.addElement("RequestDateTime", serviceFormat.print(consolidatedTime));
                builder.addElement("MenuId",owner.menuId);
                builder.addElement("Ticket", owner.ticketField.getText().toString());
                break;
            case CUSTOM_CONCIERGE:
                builder.addElement("Phone", owner.phoneField.getText().toString());
                builder.addElement("RequestType", owner.secondaryText);
                builder.addElement("Description", owner.commentField.getText().toString());
                builder.addElement("MenuId", owner.menuId);
                break;
        }

        // The endpoint is the normalized service base URL followed by the request type's service
        // name.
        ServiceXmlResponse resp = Utility.postXmlParsed(GlobalSettings.getInstance().icsUrlNormalized + owner.requestType.serviceName, builder.toString());
        if(resp.response.success) {
            if(owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new ConfirmationRunnable(this));
            }
        } else {
            // A 401 marks the credentials as invalid. Any other failure only restores the form.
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
