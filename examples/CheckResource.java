import io.swagger.parser.util.IllegalResourceFileAccess;
import io.swagger.parser.util.IllegalResourceUrlAccess;
import io.swagger.parser.util.TalendUrlUtils;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Checks each argument, a URL or a file path, as a caller would before fetching it. */
public class CheckResource {

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.out.println("usage: CheckResource URL-or-path...");
    }
    Path boundary = Paths.get("").toAbsolutePath().normalize();
    for (String arg : args) {
      try {
        URL url;
        try {
          url = new URL(arg);
        } catch (MalformedURLException notUrl) {
          Path resource = boundary.resolve(arg).normalize();
          if (!resource.startsWith(boundary)) {
            throw new IllegalResourceFileAccess(resource, boundary, "file outside the folder");
          }
          System.out.println("allowed file " + resource);
          continue;
        }
        if (!TalendUrlUtils.isValidHttpUrl(url)) {
          throw new IllegalResourceUrlAccess("refused " + url + ": not http(s)");
        }
        if (TalendUrlUtils.isLocalUrl(url)) {
          throw new IllegalResourceUrlAccess("refused " + url + ": local host");
        }
        HttpURLConnection connection =
            (HttpURLConnection) TalendUrlUtils.createSecureUrlConnection(url);
        System.out.println("allowed " + url + ", follows redirects: "
            + connection.getInstanceFollowRedirects());
      } catch (IllegalResourceUrlAccess e) {
        System.out.println(e.getMessage());
      } catch (IllegalResourceFileAccess e) {
        System.out.println("refused " + e.resourcePath + ": " + e.getMessage() + " "
            + e.boundaryPath);
      }
    }
  }
}
