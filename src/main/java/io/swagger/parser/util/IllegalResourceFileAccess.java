package io.swagger.parser.util;

import java.nio.file.Path;

/**
 * Exception thrown when illegal access to a resource file outside an allowed boundary occurs.
 */
public class IllegalResourceFileAccess extends RuntimeException {

  /**
   * Path of the resource that was requested; it is kept so a handler can report which file was
   * refused.
   */
  public final Path resourcePath;

  /**
   * Path the resource was expected to stay within.
   */
  public final Path boundaryPath;

  public IllegalResourceFileAccess(Path resourcePath, Path boundaryPath, String message) {
    super(message);
    this.resourcePath = resourcePath;
    this.boundaryPath = boundaryPath;
  }
}
