package listener;

import android.view.View;

/**
 * Hears a tap on an item of a list.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, boolean isLongClick, int extra);
}
