package io.swagger.parser.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import org.junit.jupiter.api.Test;

class TalendUrlUtilsTest {

  @Test
  void acceptsOnlyHttpAndHttps() throws Exception {
    assertTrue(TalendUrlUtils.isValidHttpUrl("http://example.org/spec.yaml"));
    assertTrue(TalendUrlUtils.isValidHttpUrl("HTTPS://example.org/spec.yaml"));
    assertFalse(TalendUrlUtils.isValidHttpUrl("ftp://example.org/spec.yaml"));
    assertFalse(TalendUrlUtils.isValidHttpUrl("specs/spec.yaml"));
    assertFalse(TalendUrlUtils.isValidHttpUrl("http://exa mple.org/"));
    assertFalse(TalendUrlUtils.isValidHttpUrl((String) null));
    assertFalse(TalendUrlUtils.isValidHttpUrl(new URL("http://example.org/a b.yaml")));
    assertFalse(TalendUrlUtils.isValidHttpUri(new URI("specs/spec.yaml")));
  }

  @Test
  void tellsLocalAddresses() throws Exception {
    String[] local = {"127.0.0.1", "10.1.2.3", "172.16.0.1", "192.168.1.1", "169.254.1.1",
        "::1", "fd12::1", "fe80::1", "ff02::1"};
    for (String address : local) {
      assertTrue(TalendUrlUtils.isLocalAddress(InetAddress.getByName(address)), address);
    }
    assertFalse(TalendUrlUtils.isLocalAddress(InetAddress.getByName("203.0.113.7")));
    assertFalse(TalendUrlUtils.isLocalAddress(InetAddress.getByName("2001:db8::1")));
  }

  @Test
  void tellsLocalUrls() throws Exception {
    assertTrue(TalendUrlUtils.isLocalUrl(new URL("http://127.0.0.1/spec.yaml")));
    assertTrue(TalendUrlUtils.isLocalUrl(new URL("http://[fd00::1]/spec.yaml")));
    assertFalse(TalendUrlUtils.isLocalUrl(new URL("http://203.0.113.7/spec.yaml")));
    assertFalse(TalendUrlUtils.isLocalUrl(new URL("http://no-such-host.invalid/spec.yaml")));
  }

  @Test
  void secureConnectionDoesNotFollowRedirects() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.getResponseHeaders().add("Location", "http://127.0.0.1:1/elsewhere");
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    server.start();
    try {
      URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/spec.yaml");
      HttpURLConnection connection =
          (HttpURLConnection) TalendUrlUtils.createSecureUrlConnection(url);
      assertEquals(302, connection.getResponseCode());
      assertEquals("http://127.0.0.1:1/elsewhere", connection.getHeaderField("Location"));
    } finally {
      server.stop(0);
    }
    URLConnection file =
        TalendUrlUtils.createSecureUrlConnection(new File("pom.xml").toURI().toURL());
    assertFalse(file instanceof HttpURLConnection);
  }
}
