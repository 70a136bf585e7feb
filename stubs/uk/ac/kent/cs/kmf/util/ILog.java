package uk.ac.kent.cs.kmf.util;

/**
 * Stand-in for the Kent Modelling Framework's log interface, which no package registry serves.
 * The deltas only hold a log; no member of it is called.
 */
public interface ILog {
}
