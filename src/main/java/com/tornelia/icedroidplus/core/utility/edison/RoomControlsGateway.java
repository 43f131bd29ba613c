/*
 * Keeps one shared gateway whose public socket and roomId are assigned by callers, and sends
 * commands only while the socket is connected. It also provides an X509TrustManager that checks
 * server chains against a key store holding one certificate read from the app's assets. Until
 * socket is set, isConnected is false and sendCommand silently drops everything.
 */
package com.tornelia.icedroidplus.core.utility.edison;

import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The socket.io connection to the room-controls gateway, shared by the room-controls screen and
 * its controls. RoomControlsIceActivity connects it and sets socket and roomId.
 */
public class RoomControlsGateway {
    /**
     * Created lazily by the first getInstance call; every later call returns this same object, so
     * fields set by one caller are seen by all.
     */
    private static RoomControlsGateway instance;

    public SocketIOClient socket;
    public String roomId;

    public static RoomControlsGateway getInstance() {
        if (instance == null) {
            instance = new RoomControlsGateway();
        }
        return instance;
    }

    public final boolean isConnected() {
        // Checking null first lets this return false, not throw, before a socket has been
        // assigned.
        return socket != null && socket.isConnected();
    }

    /**
     * Emits a control command (JSON text with roomID, viewID, controlID, commandType and value) as
     * a "command" event. Dropped while not connected.
     */
    public final void sendCommand(String command) {
        if (!isConnected()) {
            return;
        }
        try {
            // The parsed command becomes the only element of the event's argument array.
            JSONArray arguments = new JSONArray();
            // Text that is not a JSON object throws here, so nothing is emitted and only the
            // exception message is logged.
            arguments.put(new JSONObject(command));
            socket.emit("command", arguments);
        } catch (JSONException e) {
            IceLogger.error("RoomControlsGateway", e.getMessage());
        }
    }

    /**
     * Trusts the gateway's certificate when it is issued by the app's bundled certificate
     * (assets/certificates/ics-cert.crt).
     */
    public static class IceTrustManager implements X509TrustManager {
        /**
         * Null when loading failed; the check methods then reject every server chain and report no
         * issuers.
         */
        private final X509TrustManager bundled;

        public IceTrustManager(RoomControlsGateway gateway) {
            X509TrustManager trust = null;
            try {
                InputStream in = GlobalSettings.getInstance().appContext.getAssets().open("certificates/ics-cert.crt");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty key store, which then holds just the
                // bundled certificate under alias ca.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
                in.close();
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                // Should the factory return several X509 trust managers, the last one is kept.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trust = (X509TrustManager) tm;
                    }
                }
            } catch (Exception e) {
                // Any exception is swallowed here, so the constructor still returns, with bundled
                // left null.
                IceLogger.error("RoomControlsGateway", "The bundled certificate could not be loaded");
            }
            bundled = trust;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are always refused.
            throw new CertificateException("Client certificates are not accepted");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (bundled == null) {
                throw new CertificateException("No bundled certificate");
            }
            bundled.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return bundled == null ? new X509Certificate[0] : bundled.getAcceptedIssuers();
        }
    }
}
