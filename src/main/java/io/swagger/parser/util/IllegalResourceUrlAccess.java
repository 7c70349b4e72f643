package io.swagger.parser.util;

/**
 * Exception thrown when unauthorized access (locally/offline, to a private network or through
 * unknown protocols) to a resource URL is attempted.
 */
public class IllegalResourceUrlAccess extends RuntimeException {
  /**
   * Only a message is kept, with no URL field, so the text itself must name what was refused.
   */
  public IllegalResourceUrlAccess(String message) {
    super(message);
  }
}
