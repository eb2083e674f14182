package com.brariria.cameraphotoeditor.whiteballance;

/**
 * One white-balance mode of the camera and the name shown for it.
 */
public class _EffectItem {
    private final String mode;
    final String title;

    public _EffectItem(String mode, String title) {
        this.mode = mode;
        this.title = title;
    }

    public String getMode() {
        return mode;
    }
}
