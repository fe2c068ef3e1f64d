/*
 * Runs a sensor sampling loop and event windows through handler messages, all sharing
 * metadata.history. A PUSH message snapshots metadata.sampler, appends the snapshot and
 * reschedules itself every interval. A BEGIN message tags its z with the newest sample and sends
 * an END through ClientMetadata.handler. END then cuts up to window samples on each side of the
 * tagged one and passes them to metadata.a.
 */
package com.sigmob.sdk.base.common.utils;

import android.os.Handler;
import android.os.Message;

import com.sigmob.sdk.base.common.ac;

import java.util.concurrent.CopyOnWriteArrayList;

class ClientMetadata$3 extends Handler {
    final ClientMetadata metadata;

    ClientMetadata$3(ClientMetadata metadata) {
        super();
        this.metadata = metadata;
    }

    public void handleMessage(Message msg) {
        if (msg.what == ac.SENSOR_EVENT_BEGIN.a()) {
            // mark the latest sample and evaluate once enough later samples are collected
            z model = (z) msg.obj;
            // The newest sample is the last entry; the clamp keeps the index from going negative.
            int index = this.metadata.history.size() - 1;
            if (index < 0) {
                index = 0;
            }
            model.a = (y) this.metadata.history.get(index);
            Message message = new Message();
            message.what = ac.SENSOR_EVENT_END.a();
            message.obj = model;
            // The delay leaves time for window more pushes, e.g. interval 100 and window 5 wait
            // 600 ms.
            ClientMetadata.handler.sendMessageDelayed(message, this.metadata.interval * (this.metadata.window + 1));
        } else if (msg.what == ac.SENSOR_EVENT_END.a()) {
            // split the samples around the marked one into a before and an after range
            CopyOnWriteArrayList<y> before = null;
            CopyOnWriteArrayList<y> after = null;
            z model = (z) msg.obj;
            int epicenter = this.metadata.history.indexOf(model.a);
            int minIndex = epicenter - this.metadata.window;
            // Keeps the before range from starting below 0, also when indexOf returned -1 because
            // the tagged sample was already dropped.
            if (epicenter < 0 || epicenter < this.metadata.window) {
                minIndex = 0;
            }
            int maxIndex = epicenter + this.metadata.window;
            if (maxIndex > this.metadata.history.size() - 1) {
                maxIndex = this.metadata.history.size() - 1;
            }
            if (this.metadata.history.size() > 0) {
                // Example: epicenter 7, window 5, size 10 gives minIndex 2 and maxIndex 9 (clamped
                // from 12); before holds indices 2–6, and after holds 7–8, starting with the
                // tagged sample since subList excludes its end.
                if (minIndex < epicenter) {
                    before = new CopyOnWriteArrayList<>(this.metadata.history.subList(minIndex, epicenter));
                }
                if (epicenter < maxIndex) {
                    after = new CopyOnWriteArrayList<>(this.metadata.history.subList(epicenter, maxIndex));
                }
                // A list stays null when its range is empty; metadata.a is skipped only if both
                // are.
                if (before != null || after != null) {
                    this.metadata.a(before, after, model.b, model.c);
                }
            }
        } else if (msg.what == ac.SENSOR_EVENT_PUSH.a()) {
            // record a snapshot of the current sensor values, dropping the oldest when full
            try {
                this.metadata.sampler.g = System.currentTimeMillis();
                y sample = this.metadata.sampler.a();
                // The size check runs before the add, so history can reach maxSize + 1 entries.
                if (this.metadata.history.size() > ClientMetadata.maxSize) {
                    this.metadata.history.remove(0);
                }
                if (sample != null) {
                    this.metadata.history.add(sample);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Rescheduling sits outside the try, so the loop continues even after a clone failure.
            Message message = new Message();
            message.what = ac.SENSOR_EVENT_PUSH.a();
            ClientMetadata.handler.sendMessageDelayed(message, this.metadata.interval);
        }
    }
}
