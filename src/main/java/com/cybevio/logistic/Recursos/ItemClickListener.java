/*
 * Callback for an item click, with its position and long-click flag.
 */
package com.cybevio.logistic.Recursos;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
