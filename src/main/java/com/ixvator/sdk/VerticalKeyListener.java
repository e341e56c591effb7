/*
 * Same key handling as ExitKeyListener: the search key is consumed, others are not.
 */
package com.ixvator.sdk;

class VerticalKeyListener extends ExitKeyListener {
}
