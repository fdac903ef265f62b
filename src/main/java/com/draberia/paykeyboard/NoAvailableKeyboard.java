/*
 * Checked exception with no fields or constructors beyond those inherited.
 */
package com.draberia.paykeyboard;

class NoAvailableKeyboard extends Exception {
}
