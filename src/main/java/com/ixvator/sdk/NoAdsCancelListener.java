/*
 * Cancel handler that behaves exactly like CancelListener, forwarding a dialog cancel to onCancel.
 */
package com.ixvator.sdk;

class NoAdsCancelListener extends CancelListener {
    NoAdsCancelListener(OnExitScreenListener listener) {
        super(listener);
    }
}
