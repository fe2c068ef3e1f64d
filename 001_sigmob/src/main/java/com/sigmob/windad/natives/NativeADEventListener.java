package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

/**
 * What a bound native ad reports to the app.
 */
public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(WindAdError error);

    void onADStatusChanged(String status);
}
