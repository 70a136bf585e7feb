package uk.ac.kent.cs.kmf.util;

import java.io.OutputStream;

/**
 * Stand-in for the Kent Modelling Framework's log that writes to a stream, which no package
 * registry serves. It only keeps the stream it is given.
 */
public class OutputStreamLog implements ILog {

  public OutputStreamLog(OutputStream out) {
    this.out = out;
  }

  /** The stream the log writes to. */
  private OutputStream out;
}
