/*
 * Creates and discards a StringBuffer and a Hashtable, storing neither.
 */
package app.asset;

import java.util.Hashtable;

final class Bootstrap {
    Bootstrap() {
        new StringBuffer();
        new Hashtable();
    }
}
