/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.pelnotia.gamebox.base.view;

class Placeholder {
}
