/*
 * Receives the MSA device identifier callback and stores the supplier in the shared static
 * ClientMetadata.deviceIdSupplier, logging whether it arrived; a null supplier is still stored.
 */
package com.sigmob.sdk.base.common.utils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sigmob.sdk.base.common.logging.SigmobLog;

class ClientMetadata$2 implements IIdentifierListener {
    final ClientMetadata metadata;

    ClientMetadata$2(ClientMetadata metadata) {
        this.metadata = metadata;
    }

    public void OnSupport(boolean supported, IdSupplier supplier) {
        ClientMetadata.deviceIdSupplier = supplier;
        if (supplier != null) {
            SigmobLog.i("msa is supported " + supported);
        } else {
            SigmobLog.e("can't get msa device id ");
        }
    }
}
