package com.brariria.cameraphotoeditor.whiteballance;

import java.util.List;

/**
 * The items of the list and the index of the current one, -1 when there is none.
 */
public class Effects_Container {
    final List<_EffectItem> items;
    final int selected;

    public Effects_Container(List<_EffectItem> items, int selected) {
        this.items = items;
        this.selected = selected;
    }
}
