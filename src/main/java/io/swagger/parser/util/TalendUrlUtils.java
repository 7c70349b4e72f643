package io.swagger.parser.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TalendUrlUtils {

  public static final Logger LOGGER = LoggerFactory.getLogger(TalendUrlUtils.class);

  /**
   * Schemes are compared after lowercasing, so entries here must be lowercase.
   */
  private static final List<String> HTTP_PROTOCOLS = Arrays.asList("http", "https");

  /**
   * Compared against the start of the lowercased textual address, so each prefix covers a whole
   * range such as fc00::/7, fe80::/10 or ff00::/8.
   */
  private static final Set<String> IPV6_LOCAL_ADDRESSES_PREFIX = new HashSet<>();

  static {
    IPV6_LOCAL_ADDRESSES_PREFIX.add("fc");
    IPV6_LOCAL_ADDRESSES_PREFIX.add("fd");
    IPV6_LOCAL_ADDRESSES_PREFIX.add("fe");
    IPV6_LOCAL_ADDRESSES_PREFIX.add("ff");
  }

  /**
   * Check whether the host of this URL resolves to a local address.
   *
   * @param url URL to check
   * @return whether this url is local
   */
  public static boolean isLocalUrl(URL url) {
    String hostDomain = url.getHost();
    try {
      // This resolves names through DNS and can block; a literal IP address is parsed without a
      // lookup.
      InetAddress inetAddress = InetAddress.getByName(hostDomain);

      if (!isLocalAddress(inetAddress)) {
        return false;
      }
      // unknown host or address not part of our own IP addresses
    } catch (UnknownHostException e) {
      LOGGER.debug("Could not resolve host of URL", e);
      // A host that cannot be resolved counts as not local, so callers get false for it rather
      // than an exception.
      return false;
    }
    return true;
  }

  /**
   * Check whether this IP address should indicate local URL or not
   *
   * @param inetAddress IP address to check
   * @return true if this is a local, private or loopback address
   */
  public static boolean isLocalAddress(InetAddress inetAddress) {
    // Any address that passes either check counts as local, including multicast and the wildcard
    // address.
    return isLocalUsingBuiltinJavaChecks(inetAddress) || isLocalUsingExtraIpv6Checks(inetAddress);
  }

  private static boolean isLocalUsingBuiltinJavaChecks(InetAddress inetAddress) {
    return inetAddress.isSiteLocalAddress()
        || inetAddress.isLoopbackAddress()
        || inetAddress.isLinkLocalAddress()
        || inetAddress.isAnyLocalAddress()
        || inetAddress.isMCLinkLocal()
        || inetAddress.isMCSiteLocal()
        || inetAddress.isMCNodeLocal()
        || inetAddress.isMCOrgLocal();
  }

  private static boolean isLocalUsingExtraIpv6Checks(InetAddress inetAddress) {
    // IPv4 ranges are covered by the built-in checks, so only IPv6 needs the extra prefix test.
    if (!(inetAddress instanceof Inet6Address)) {
      return false;
    }

    String inet6AddressString = inetAddress.getHostAddress();
    for (String ipv6LocalAddressesPrefix : IPV6_LOCAL_ADDRESSES_PREFIX) {
      // getHostAddress prints IPv6 without a leading "::" for these ranges, so "fd12::1" matches
      // "fd" while "::1" falls to the loopback check.
      if (inet6AddressString.trim().toLowerCase().startsWith(ipv6LocalAddressesPrefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Check whether this {@link String} is a valid {@link URI} and uses one of the following
   * protocols:
   *
   * <ul>
   *   <li>http
   *   <li>https
   * </ul>
   *
   * @param url url string to check
   * @return true if the string is a valid uri using one of these protocols
   */
  public static boolean isValidHttpUrl(String url) {
    try {
      URI uri = new URI(url);
      return isValidHttpUri(uri);
    } catch (Exception e) {
      // A malformed string or null input gives false instead of an exception.
      return false;
    }
  }

  /**
   * Check whether this {@link URL} is valid and uses one of the following protocols:
   *
   * <ul>
   *   <li>http
   *   <li>https
   * </ul>
   *
   * @param url url to check
   * @return true if the url is valid and uses one of these protocols
   */
  public static boolean isValidHttpUrl(URL url) {
    try {
      // toURI rejects URLs that break RFC 2396, such as ones with unescaped spaces, and those give
      // false.
      return isValidHttpUri(url.toURI());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Check whether this {@link URI} uses one of the following protocols:
   *
   * <ul>
   *   <li>http
   *   <li>https
   * </ul>
   *
   * @param uri uri to check
   * @return true if the uri uses one of these protocols
   */
  public static boolean isValidHttpUri(URI uri) {
    // A relative URI has no scheme, so it is never accepted.
    return uri.getScheme() != null && HTTP_PROTOCOLS.contains(uri.getScheme().toLowerCase());
  }

  /**
   * Opens a connection to the provided URL without following HTTP redirects automatically.
   *
   * @param url the URL to be opened for connection
   * @return URLConnection that does not follow redirects
   * @throws IOException for IO error
   */
  public static URLConnection createSecureUrlConnection(URL url) throws IOException {
    // This only opens the connection object; no network traffic happens until it is connected or
    // read.
    URLConnection urlConnection = url.openConnection();

    if (urlConnection instanceof HttpURLConnection) {
      // Redirects are not followed automatically so their targets can be validated separately.
      ((HttpURLConnection) urlConnection).setInstanceFollowRedirects(false);
    }
    return urlConnection;
  }
}
