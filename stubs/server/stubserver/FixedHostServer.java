package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stands in for the third-party hosts the apps call by fixed https URL with no port
 * (maps.googleapis.com, www.printeron.net): the JVM setting -Djdk.net.hosts.file=stubs/server/hosts
 * maps their names to 127.0.0.1, and this listener on 127.0.0.1:443 (which needs root or a low
 * net.ipv4.ip_unprivileged_port_start) answers them with the route table of the latest server
 * started. It is opened once per JVM and left open; when port 443 cannot be had it says so once.
 */
final class FixedHostServer {
	private static volatile IceServer latest;
	private static boolean tried;

	static synchronized void serve(IceServer server) {
		latest = server;
		if (!tried) {
			tried = true;
			try {
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(IceServer.sslContext()));
				https.createContext("/", exchange -> latest.exchange(exchange));
				https.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "ice-stub-fixed-hosts");
					t.setDaemon(true);
					return t;
				}));
				https.start();
			} catch (Exception e) {
				System.err.println("stand-in hosts: cannot listen on 127.0.0.1:443 (" + e + "); the directions and print stand-ins are unreachable");
			}
		}
	}
}
