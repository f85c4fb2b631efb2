/*
 * Shows a loading dialog for one Activity, with a Glide-loaded GIF on a transparent window. The
 * Dialog is built on the first showDialog and reused until hideDialog dismisses it and clears the
 * reference, so the next show builds a new one. The from mode is fixed at construction. A value of
 * 1 makes the dialog cancellable and shows a patience message; any other value makes it
 * non-cancellable with the text hidden.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ixrenex.whereismytrain.trainstatus.R;

public class ViewDialog {
    int from = 0;

    public ViewDialog(Activity activity) {
        this.activity = activity;
    }

    public ViewDialog(Activity activity,int from) {
        this.activity = activity;
        this.from = from;
    }

    Activity activity;
    Dialog dialog;

    public void showDialog() {

        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (from == 1)
                dialog.setCancelable(true);
            else
                dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ImageView gifImageView = (ImageView) dialog
                .findViewById(R.id.custom_loading_imageView);
        final TextView loading_txt =(TextView) dialog
                .findViewById(R.id.loading_txt);
        if (from == 1) {
            loading_txt.setVisibility(View.VISIBLE);
            loading_txt.setText("Please be patience, it is taking more time to load cancelled trains.");
        } else
            loading_txt.setVisibility(View.GONE);
        // The GIF is loaded again on every show, including when the dialog is reused.
        Glide.with(activity)
                .asGif()
                .load(R.raw.train_loading) // for gif
                .into(gifImageView);


        // The dialog is not shown for a finishing activity, whose window may already be going
        // away.
        if (dialog != null && (!activity.isFinishing())) {
            dialog.show();
        }
    }

    public void hideDialog() {

        // Dismisses only while showing and before the activity is destroyed, finishing included,
        // so its window does not outlive the activity. Otherwise the dialog is kept for the next
        // showDialog.
        if (dialog != null && dialog.isShowing() && (!activity.isDestroyed())) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
