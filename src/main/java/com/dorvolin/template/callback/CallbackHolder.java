/*
 * Keeps one process-wide PermissionCallback in a static field; each assignment replaces the
 * previous one.
 */
package com.dorvolin.template.callback;

public class CallbackHolder {
    public static PermissionCallback permissionCallback;
}
