// Stand-in for the core SDK's drift ad (an ad service): a load copies the plain placeholder
// creative shipped beside this class into the app's cache and reports it received on the main
// looper, or reports an error for an empty slot id; the first received ad is reported presented.
package com.sigmob.sdk.drift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DriftAd {

    private static final String CREATIVE = "drift_creative.png";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String slotId;
    private final DriftAdCallback callback;
    private File adFile;
    private boolean presented;

    public DriftAd(Context context, String slotId, DriftAdCallback callback) {
        this.context = context;
        this.slotId = slotId;
        this.callback = callback;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                callback.onDriftAdError(600102, "slotId is empty", slotId);
                return;
            }
            File file = new File(context.getCacheDir(), CREATIVE);
            try (InputStream in = DriftAd.class.getResourceAsStream(CREATIVE)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                adFile = file;
            } catch (Exception e) {
                adFile = null;
            }
            callback.onDriftAdReceive(slotId);
            if (!presented) {
                presented = true;
                callback.onDriftAdPresent(slotId);
            }
        });
    }

    public File getAdFile() {
        return adFile;
    }

    public void handleClick() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
