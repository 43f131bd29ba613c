/*
 * Shows a room's remote controls as pages of labels, buttons, switches and a thermostat, and keeps
 * them in sync with a room controls server over a Socket.IO connection. initContent opens the TLS
 * socket, and connectCallback then subscribes to the configured room and registers handlers for
 * configuration and state events. displayConfiguration rebuilds the grid for the current page from
 * the shared configuration, and controlClickListener sends user commands back through
 * RoomControlsGateway. configuration, currentViewIndex and thermostatStatus are written from
 * socket callbacks and read on the UI thread, and they survive rotation through the retained
 * instance map and the saved bundle. onDestroy unsubscribes from the room and disconnects the
 * socket.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DynamicGridLayout;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.android.widget.ThermostatControl;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomControlsConfiguration;
import com.tornelia.icedroidplus.core.domain.RoomControlsControl;
import com.tornelia.icedroidplus.core.domain.ThermostatStatus;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.edison.RoomControlsGateway;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.ErrorCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.ExceptionCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page index, swipe state and the widgets that live updates must reach are kept in fields, because
 * both touch handlers and socket callbacks reach them.
 */
public class RoomControlsIceActivity extends BaseIceActivity {

    //region Fields
    private Timer timer = new Timer();
    /**
     * Volatile because the connect callback reads it on the socket's thread; once set, a
     * connection that completes late is dropped at once rather than subscribed.
     */
    private volatile boolean destroyed;
    private ButtonPlus closeButton;
    DynamicGridLayout gridLayout;
    ImageButton previousButton;
    ImageButton nextButton;
    TextViewPlus viewTitle;
    TextViewPlus noDataText;

    /**
     * Parsed server configuration, held across rotation through onRetainNonConfigurationInstance;
     * it stays null until a configUpdate event arrives or a retained copy is restored.
     */
    RoomControlsConfiguration configuration;
    /**
     * Index into configuration.views of the page being shown; the navigation handlers wrap it and
     * displayConfiguration clamps it.
     */
    int currentViewIndex = 0;
    /**
     * Screen width taken when a swipe or page change starts; a quarter of it is the swipe
     * threshold.
     */
    float slideOffset = 0.0f;
    float touchStartX = 0f;
    /**
     * Set once the socket is connected and subscribed, cleared by the disconnect callback.
     */
    boolean connected;
    /**
     * Last thermostat status received, applied whenever the thermostat widget is rebuilt; cleared
     * on page change because a status belongs to one view.
     */
    ThermostatStatus thermostatStatus;

    /**
     * Widgets of the page on screen that live "update" events must reach; displayConfiguration
     * resets them before each rebuild so events never touch widgets from an earlier page.
     */
    ThermostatControl thermostatControl;
    ArrayList<RadioButtonPlus> switchControls;
    RoomControlsControl roomControlsControl;


    //endregion

    //region Construction
    @Override
    protected void onCreate(Bundle instance) {
        super.createActivity(instance, R.layout.room_controls_activity_layout);

        // Restores the thermostat status under the same "thermstatus" key that onSaveInstanceState
        // writes.
        if (instance != null) {
            thermostatStatus = instance.getParcelable("thermstatus");
        }

        // The map comes from onRetainNonConfigurationInstance of the previous instance, so the
        // keys here must match those written there; it is null on a fresh start.
        HashMap<String, Object> map = (HashMap<String, Object>) getLastNonConfigurationInstance();
        if (map != null) {
            configuration = (RoomControlsConfiguration) map.get("configuration");
            currentViewIndex = (Integer) map.get("currentViewIndex");
        }
    }
    //endregion

    //region Overrides
    @Override
    protected final void initContent() {
        // Finds the views and starts the socket connection; the connection completes
        // asynchronously in connectCallback.
        closeButton = (ButtonPlus) findViewById(R.id.roomcontrols_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridLayout = (DynamicGridLayout) findViewById(R.id.roomcontrols_grid);
        viewTitle = (TextViewPlus) findViewById(R.id.roomcontrols_view);
        previousButton = (ImageButton) findViewById(R.id.roomcontrols_viewprevious);
        nextButton = (ImageButton) findViewById(R.id.roomcontrols_viewnext);
        noDataText = (TextViewPlus) findViewById(R.id.roomcontrols_nodata);


        // The connectCallback field is already set here even though it is declared lower down,
        // because field initializers run when the instance is built, before onCreate.
        RoomControlsGateway roomControlsGateway = RoomControlsGateway.getInstance();
        String socketUrl = GlobalSettings.getInstance().roomControlsServerUrl;
        ConnectCallback connectCallback = this.connectCallback;

        // Builds a TLS context around the gateway's trust manager and installs it on the shared
        // default AsyncHttpClient, so it applies to every connection made through that default
        // client, not only this socket.
        try {
            TrustManager[] tm = new TrustManager[]{new RoomControlsGateway.IceTrustManager(roomControlsGateway)};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tm, new SecureRandom());
            AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setSSLContext(context);
            AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setTrustManagers(tm);
            SocketIORequest request = new SocketIORequest(socketUrl);
            // The GCM registration id is sent as the authToken header so the server can tell which
            // device is connecting.
            request.addHeader("authToken", GCMRegistrar.registrationId);
            SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), request, connectCallback);

        } catch (NoSuchAlgorithmException e) {
            IceLogger.error("RoomControlsGateway", "An error occured while attempting to connect to room controls");
            e.printStackTrace();
        } catch (KeyManagementException e) {
            IceLogger.error("RoomControlsGateway", "An error occured while attempting to connect to room controls");
            e.printStackTrace();
        }
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void initData() {
        // This text stays visible until displayConfiguration finds at least one view and hides it.
        noDataText.setText(IceDescriptions.getDescription("dashboard", "roomControlsNoDataText"));
    }

    @Override
    protected void onDestroy() {
        // Set first so that a connect callback arriving during or after teardown disconnects its
        // client instead of subscribing.
        destroyed = true;
        super.onDestroy();
        timer.cancel();

        RoomControlsGateway roomControlsGateway = RoomControlsGateway.getInstance();
        String roomId = GlobalSettings.getInstance().roomControlsRoom;
        // Unsubscribes from the room only while the gateway reports a live connection, then always
        // disconnects any socket still held, even one that has already dropped.
        if (roomControlsGateway.isConnected()) {
            roomControlsGateway.roomId = roomId;
            JSONArray unsubscribeData = new JSONArray();
            unsubscribeData.put(roomId);
            roomControlsGateway.socket.emit("unsubscribe", unsubscribeData);
        }

        if (roomControlsGateway.socket != null) {
            roomControlsGateway.socket.disconnect();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returns the configuration and page index so a rotation can redraw at once without
        // waiting for the server; onCreate reads these exact keys back.
        super.onRetainNonConfigurationInstance();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("configuration", configuration);
        map.put("currentViewIndex", new Integer(currentViewIndex));
        return map;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a known status is saved; a null status leaves the key absent, and onCreate then
        // restores null.
        if (thermostatStatus != null) {
            outState.putParcelable("thermstatus", thermostatStatus);
        }
    }


    //endregion

    //region Methods
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnectCompleted(Exception ex, SocketIOClient client) {
            // A failed connect is only printed; connected stays false and no retry is made here.
            if (ex != null) {
                ex.printStackTrace();
                return;
            }

            // The activity may already be finishing when the connection completes, so the new
            // client is closed and nothing is registered.
            if (destroyed) {
                client.disconnect();
                return;
            }

            RoomControlsGateway roomControlsGateway = RoomControlsGateway.getInstance();
            boolean isConnected = false;
            // The client is stored on the shared gateway only when it reports itself connected;
            // otherwise nothing is subscribed and no handlers are set.
            if (client.isConnected()) {
                roomControlsGateway.socket = client;
                isConnected = true;
            }
            if (isConnected) {
                connected = true;
                String roomId = GlobalSettings.getInstance().roomControlsRoom;
                // Subscribes to the room from GlobalSettings so the server starts sending this
                // room's events.
                if (roomControlsGateway.isConnected()) {
                    roomControlsGateway.roomId = roomId;
                    JSONArray subscribeData = new JSONArray();
                    subscribeData.put(roomId);
                    roomControlsGateway.socket.emit("subscribe", subscribeData);
                }
                // Only when a configuration was retained across rotation: asks the server for a
                // fresh configuration and meanwhile redraws the retained one on the UI thread.
                if (configuration != null) {
                    if (roomControlsGateway.isConnected()) {
                        JSONArray roomIdJsonObject = new JSONArray();
                        roomIdJsonObject.put(roomControlsGateway.roomId);
                        roomControlsGateway.socket.emit("getConfig", roomIdJsonObject);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IceLogger.debug("RoomControlsActivity", "First call to display config.");
                            displayConfiguration();
                        }
                    });
                }
                // Errors and exceptions on the socket are only logged; they do not change
                // connected or the views.
                client.setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        IceLogger.debug("RoomControlsActivity", "ERROR: " + error);
                    }
                });
                client.setExceptionCallback(new ExceptionCallback() {
                    @Override
                    public void onException(Exception ex) {
                        IceLogger.debug("RoomControlsActivity", "EXCEPTION: " + GlobalSettings.getInstance().roomControlsServerUrl);
                        ex.printStackTrace();
                    }
                });
                // Only the flag is cleared on disconnect; the views keep showing their last state.
                client.setDisconnectCallback(new DisconnectCallback() {
                    @Override
                    public void onDisconnect(Exception e) {
                        connected = false;
                        IceLogger.debug("RoomControlsActivity", "DISCONNECTED: " + GlobalSettings.getInstance().roomControlsServerUrl);
                    }
                });
                // configUpdate carries the whole configuration as the first argument; it is parsed
                // here on the socket thread and the grid is rebuilt on the UI thread.
                client.on("configUpdate", new EventCallback() {
                    @Override
                    public void onEvent(JSONArray arguments, Acknowledge acknowledge) {
                        try {
                            JSONObject jsonObject = (JSONObject) arguments.get(0);
                            IceLogger.debug("RoomControlsActivity", "Got new config");
                            // Replacing the field swaps the whole configuration;
                            // displayConfiguration clamps currentViewIndex if the new one has
                            // fewer views.
                            configuration = RoomControlsConfiguration.fromJson(RoomControlsIceActivity.this, jsonObject);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IceLogger.debug("RoomControlsActivity", "called from SOCKET_EVENT_CONFIG_UPDATE");
                                    displayConfiguration();
                                }
                            });
                        } catch (JSONException e) {
                            IceLogger.error("RoomControlsActivity", "There was a problem parsing the room controls status config update.");
                            e.printStackTrace();
                        }
                    }
                });
                // update events carry one change: commandType "status" for thermostat data,
                // "state" for a switch, and any other type is ignored. The broad catch means any
                // failure while handling an event is logged and that event is dropped.
                client.on("update", new EventCallback() {
                    @Override
                    public void onEvent(JSONArray arguments, Acknowledge acknowledge) {
                        try {
                            JSONObject jsonObject = (JSONObject) arguments.get(0);
                            IceLogger.debug("RoomControlsActivity", jsonObject.toString());
                            final boolean state;
                            if (jsonObject.has("commandType") && jsonObject.getString("commandType").equals("status")) {
                                // The new status is built from the JSON, the previous status and
                                // the current view's id; a null result keeps the previous status.
                                final ThermostatStatus status = ThermostatStatus.fromJson(jsonObject, thermostatStatus, configuration.views.get(currentViewIndex).viewId);
                                if (status != null) {
                                    thermostatStatus = status;
                                }
                                // Applied on the UI thread and only if the current page has a
                                // thermostat; otherwise the status is stored and applied at the
                                // next rebuild.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (thermostatControl != null && thermostatStatus != null) {
                                            thermostatControl.applyStatus(thermostatStatus);
                                        }
                                    }
                                });
                            } else if (jsonObject.has("commandType") && jsonObject.getString("commandType").equals("state")) {
                                // Finds every switch on the current page whose control id equals
                                // the event's controlID and sets its checked state and on/off text
                                // on the UI thread.
                                state = jsonObject.getBoolean("value");
                                if (switchControls != null) {
                                    for (int i = 0; i < switchControls.size(); i++) {
                                        final RadioButtonPlus radio = switchControls.get(i);
                                        roomControlsControl = (RoomControlsControl) radio.getTag();
                                        if (roomControlsControl.controlId.equals(jsonObject.getString("controlID"))) {
                                            IceLogger.debug("RoomControlsActivity", "found: " + roomControlsControl.controlId);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RoomControlsControl radioControl = (RoomControlsControl) radio.getTag();
                                                    if (radio != null) {
                                                        radio.setSelected(state);
                                                        radio.setChecked(state);
                                                        if (state) {
                                                            radio.setText(radioControl.switchExtra.textOn);
                                                        } else {
                                                            radio.setText(radioControl.switchExtra.textOff);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            IceLogger.error("RoomControlsActivity", "There was a problem parsing the room controls status event update.");
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Rebuilds the grid for currentViewIndex from configuration. It runs on the UI thread and is
     * also the end step of each page change. With no configuration or no views it only shows the
     * no-data text and leaves the grid as it was.
     */
    private void displayConfiguration() {
        IceLogger.debug("RoomControlsActivity", "start displayConfiguration()");
        if (configuration != null && configuration.views.size() > 0) {
            noDataText.setVisibility(View.GONE);
            gridLayout.removeAllViews();
            // Navigation and swiping are wired only when there is more than one page; the
            // listeners are set again on every rebuild, replacing the earlier ones.
            if (configuration.views.size() > 1) {
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing page drops the thermostat status, because it belongs to the
                        // page being left.
                        thermostatStatus = null;
                        viewTitle.animate().alpha(0.0f);
                        if (configuration != null && configuration.views != null) {
                            // Both buttons stay disabled during the slide so clicks can't stack
                            // page changes; displayConfiguration enables them again once the new
                            // page is built.
                            previousButton.setEnabled(false);
                            nextButton.setEnabled(false);

                            currentViewIndex--;

                            // Wraps backwards: with three views, index 0 becomes -1 and then 2.
                            if (currentViewIndex < 0) {
                                currentViewIndex = configuration.views.size() - 1;
                                gridLayout.removeAllViews();
                            }
                            slideOffset = Utility.getScreenWidth(context);
                            // Slides the grid one screen width to the right while fading it out;
                            // the page is rebuilt only when the fade ends.
                            gridLayout.animate().x(slideOffset);
                            gridLayout.animate().alpha(0.0f).setListener(new SimpleAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Rebuilds off-screen, moves the grid back to 0 and fades it
                                    // in. The listener is cleared for the fade-in so its end does
                                    // not trigger another rebuild.
                                    displayConfiguration();
                                    gridLayout.setX(0.0f);
                                    gridLayout.animate().alpha(1f).setListener(null);
                                }
                            });
                        }
                    }
                });
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thermostatStatus = null;
                        viewTitle.animate().alpha(0.0f);
                        if (configuration != null && configuration.views != null) {
                            previousButton.setEnabled(false);
                            nextButton.setEnabled(false);

                            currentViewIndex++;
                            // Wraps forwards: with three views, index 2 becomes 3 and then 0.
                            if (currentViewIndex >= configuration.views.size()) {
                                currentViewIndex = 0;
                                gridLayout.removeAllViews();
                            }

                            slideOffset = Utility.getScreenWidth(context);
                            // Slides left for "next", the mirror of the "previous" slide, with the
                            // same rebuild when the fade ends.
                            gridLayout.animate().x(slideOffset * -1);
                            gridLayout.animate().alpha(0.0f).setListener(new SimpleAnimatorListener() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    displayConfiguration();
                                    gridLayout.setX(0.0f);
                                    gridLayout.animate().alpha(1f).setListener(null);
                                }
                            });
                        }
                    }
                });
                gridLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MASK strips the pointer index so multi-touch action codes still
                        // match the single-touch cases.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                slideOffset = Utility.getScreenWidth(context);
                                touchStartX = event.getRawX();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The grid follows the finger by the raw horizontal distance from
                                // where the touch began.
                                float offset = event.getRawX() - touchStartX;
                                gridLayout.setX(offset);
                                break;
                            case MotionEvent.ACTION_UP:
                                float difference = event.getRawX() - touchStartX;
                                // A release counts as a swipe only past a quarter of the screen
                                // width. With a width of 1080 the threshold is 270, so a drag of
                                // +300 goes to the previous page, -300 goes to the next page, and
                                // -200 snaps back to 0.
                                if (Math.abs(difference) > (slideOffset / 4f)) {
                                    if (difference > 0f) {
                                        previousButton.performClick();
                                    } else {
                                        nextButton.performClick();
                                    }
                                } else {
                                    gridLayout.animate().x(0.0f);
                                }
                                break;
                        }
                        // Every touch on the grid is consumed, so the grid itself receives no
                        // click or long-press handling from these events.
                        return true;
                    }
                });
            }

            thermostatControl = null;
            switchControls = null;
            // Clamps the index after a configuration update that removed pages, e.g. index 3 with
            // only two views becomes 1.
            if (currentViewIndex >= configuration.views.size()) {
                currentViewIndex = configuration.views.size() - 1;
            }
            viewTitle.setText(configuration.views.get(currentViewIndex).viewName);
            viewTitle.animate().alpha(1.0f);
            // Each control carries separate landscape (L) and portrait (P) geometry, so the branch
            // is chosen by the current orientation; the two loops differ only in which coordinates
            // they pass.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                for (RoomControlsControl control : configuration.views.get(currentViewIndex).controls) {
                    // Control types other than label, button, switch and thermostat add nothing to
                    // the grid.
                    if (control.controlType.equals("label")) {
                        gridLayout.addLabel(control.layoutLX, control.layoutLY, control.layoutLWidth, control.layoutLHeight, control.controlText);
                    } else if (control.controlType.equals("button")) {
                        ButtonPlus button = gridLayout.addButton(control.layoutLX, control.layoutLY, control.layoutLWidth, control.layoutLHeight, control.controlText);
                        // The control is stored as the tag so controlClickListener can build its
                        // command from the view alone.
                        button.setTag(control);
                        button.setOnClickListener(controlClickListener);
                    } else if (control.controlType.equals("switch")) {
                        // Switches start unchecked with their off text; their real state arrives
                        // later through "state" update events.
                        RadioButtonPlus button = gridLayout.addRadioButton(control.layoutLX, control.layoutLY, control.layoutLWidth, control.layoutLHeight, control.switchExtra.textOff);
                        button.setTag(control);
                        button.setOnClickListener(controlClickListener);

                        // The list is created only when the page has at least one switch, so it
                        // stays null on pages without switches.
                        if (switchControls == null) {
                            switchControls = new ArrayList<RadioButtonPlus>(10);
                        }

                        switchControls.add(button);
                    } else if (control.controlType.equals("thermostat")) {
                        // Only one thermostat is tracked; if a page held several, the last one
                        // built would receive status updates.
                        thermostatControl = gridLayout.addThermostat(control.layoutLX, control.layoutLY, control.layoutLWidth, control.layoutLHeight, configuration, configuration.views.get(currentViewIndex).viewId);
                        thermostatControl.setTag(control);
                        // Extra thermostat info is set before rebuildControls so the rebuilt
                        // controls can reflect it.
                        if (control.thermExtra != null) {
                            thermostatControl.setThermExtraInfo(control.thermExtra);
                        }
                        thermostatControl.rebuildControls();
                        // Applies any status received earlier so a redraw does not show an empty
                        // thermostat.
                        if (thermostatStatus != null) {
                            thermostatControl.applyStatus(thermostatStatus);
                        }
                    }
                }
            } else {
                for (RoomControlsControl control : configuration.views.get(currentViewIndex).controls) {
                    if (control.controlType.equals("label")) {
                        gridLayout.addLabel(control.layoutPX, control.layoutPY, control.layoutPWidth, control.layoutPHeight, control.controlText);
                    } else if (control.controlType.equals("button")) {
                        ButtonPlus button = gridLayout.addButton(control.layoutPX, control.layoutPY, control.layoutPWidth, control.layoutPHeight, control.controlText);
                        button.setTag(control);
                        button.setOnClickListener(controlClickListener);
                    } else if (control.controlType.equals("switch")) {
                        RadioButtonPlus button = gridLayout.addRadioButton(control.layoutPX, control.layoutPY, control.layoutPWidth, control.layoutPHeight, control.switchExtra.textOff);
                        button.setTag(control);
                        button.setOnClickListener(controlClickListener);

                        if (switchControls == null) {
                            switchControls = new ArrayList<RadioButtonPlus>(10);
                        }

                        switchControls.add(button);
                    } else if (control.controlType.equals("thermostat")) {
                        thermostatControl = gridLayout.addThermostat(control.layoutPX, control.layoutPY, control.layoutPWidth, control.layoutPHeight, configuration, configuration.views.get(currentViewIndex).viewId);
                        thermostatControl.setTag(control);
                        if (control.thermExtra != null) {
                            thermostatControl.setThermExtraInfo(control.thermExtra);
                        }
                        thermostatControl.rebuildControls();
                        if (thermostatStatus != null) {
                            thermostatControl.applyStatus(thermostatStatus);
                        }
                    }
                }
            }
            // Re-enables navigation that the page-change handlers disabled at the start of their
            // slide.
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else {
            // The grid is not cleared here, so widgets built earlier stay in place behind the
            // no-data text.
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by every button and switch; it builds a command naming the room, current view and
     * control and sends it through the gateway as a JSON string.
     */
    View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Send the control command through the room controls gateway
            RoomControlsControl control = (RoomControlsControl) v.getTag();
            JSONBuilder jsonBuilder = new JSONBuilder();
            jsonBuilder.put("roomID", configuration.roomNumber);
            // The view id is sent as a string, not a number.
            jsonBuilder.put("viewID", Integer.toString(configuration.views.get(currentViewIndex).viewId));
            jsonBuilder.put("controlID", control.controlId);

            // A switch is toggled on screen right away, before any server reply: a selected switch
            // sends "0" and shows its off text, an unselected one sends "1" and shows its on text.
            // A later "state" event can overwrite this.
            if (control.controlType.equals("switch")) {
                jsonBuilder.put("commandType", "state");
                if (((RadioButtonPlus) v).isSelected()) {
                    jsonBuilder.put("value", "0");
                    ((RadioButtonPlus) v).setSelected(false);
                    ((RadioButtonPlus) v).setChecked(false);
                    ((RadioButtonPlus) v).setText(control.switchExtra.textOff);
                } else {
                    jsonBuilder.put("value", "1");
                    ((RadioButtonPlus) v).setSelected(true);
                    ((RadioButtonPlus) v).setChecked(true);
                    ((RadioButtonPlus) v).setText(control.switchExtra.textOn);
                }
            } else {
                // Plain buttons have no state, so they always send value "1" with commandType
                // "button".
                jsonBuilder.put("value", "1");
                jsonBuilder.put("commandType", "button");
            }
            RoomControlsGateway roomControlsGateway = RoomControlsGateway.getInstance();
            roomControlsGateway.sendCommand(jsonBuilder.toString());
        }
    };

    //endregion
}
