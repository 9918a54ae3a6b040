/*
 * Declares a package-private class with no fields or methods.
 */
package com.pelnotia.gamebox.ui.redpacket;

class EmptyRedPacketHolder {
}
