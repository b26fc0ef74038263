/*
 * A plain holder whose public, mutable fields are set once by the constructor; requestCode lets a
 * permission result be matched back to this entry.
 */
package com.android.ugctrill.permission.model;

/**
 * One permission to ask for, the text that explains it, and the request code used for it.
 */
public class PermissionModel {
    public String permission;
    public String tips;
    public int requestCode;

    public PermissionModel(String permission, String tips, int requestCode) {
        this.permission = permission;
        this.tips = tips;
        this.requestCode = requestCode;
    }
}
