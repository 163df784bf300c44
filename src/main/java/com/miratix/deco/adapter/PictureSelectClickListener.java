/*
 * Toggles one picture, named by path within the adapter's folderPath, in the adapter's shared
 * selectedPaths collection. Each toggle updates the picture's check icon, its dark overlay and the
 * count on the confirm button.
 */
package com.miratix.deco.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miratix.deco.R;

/**
 * Toggles the selection of a picture, allowing at most 20 selected pictures.
 */
class PictureSelectClickListener implements View.OnClickListener {
    final MyAdapter adapter;
    final String path;
    final ImageView selectIcon;
    final ImageView overlayView;

    PictureSelectClickListener(MyAdapter adapter, String path, ImageView selectIcon, ImageView overlayView) {
        this.adapter = adapter;
        this.path = path;
        this.selectIcon = selectIcon;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View v) {
        // The entry is folderPath, then "/", then path, so equal file names in different folders
        // stay separate entries.
        if (adapter.selectedPaths.contains(adapter.folderPath+"/"+path)) {
            adapter.selectedPaths.remove(adapter.folderPath+"/"+path);
            selectIcon.setImageResource(R.drawable.picture_unselected);
            overlayView.setColorFilter(null);
        } else {
            // The limit is checked only when adding. At 20 entries a toast appears and nothing
            // else changes, not even the button text.
            if (adapter.selectedPaths.size() >= 20) {
                Toast.makeText(adapter.context, "最多选20张", Toast.LENGTH_SHORT).show();
                return;
            }
            adapter.selectedPaths.add(adapter.folderPath+"/"+path);
            selectIcon.setImageResource(R.drawable.pictures_selected);
            overlayView.setColorFilter(Color.parseColor("#77000000"));
        }
        // With 3 pictures selected, the button shows 3/20 followed by the confirm label.
        adapter.confirmButton.setText(adapter.selectedPaths.size() + "/20确定");
    }
}
