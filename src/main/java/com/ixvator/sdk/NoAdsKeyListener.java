/*
 * Same key handling as ExitKeyListener: only the search key is consumed.
 */
package com.ixvator.sdk;

class NoAdsKeyListener extends ExitKeyListener {
}
