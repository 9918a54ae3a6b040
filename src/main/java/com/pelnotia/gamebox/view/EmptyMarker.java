/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelnotia.gamebox.view;

class EmptyMarker {
}
