package com.jalbenex.duplicatecontacts.backup.restoreapp.ads;

/**
 * What a screen does once an ad of AddsClass has closed.
 */
public interface MethodsInterface {
    void perform_functions();
}
