// Stand-in for the Adjust SDK: the log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE,
    SUPRESS
}
