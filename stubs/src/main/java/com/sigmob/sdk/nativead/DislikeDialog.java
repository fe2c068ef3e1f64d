// Stand-in for the core SDK's dislike dialog: a plain list dialog of reasons.
package com.sigmob.sdk.nativead;

import android.app.Activity;
import android.app.AlertDialog;

public class DislikeDialog {

    private static final String[] REASONS = {"Not interested", "Seen too often", "Misleading"};

    private final Activity activity;
    private DislikeInteractionCallback callback;

    DislikeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setItems(REASONS, (dialog, which) -> callback.onSelected(which, REASONS[which], false))
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
        callback.onShow();
    }

    public interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
