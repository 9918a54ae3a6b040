/*
 * Holds no state or behavior; only a package-private no-argument constructor exists.
 */
package com.pelnotia.gamebox.opensdk.ui;

class EmptyHolder {
    EmptyHolder() {
    }
}
