/*
 * Package-private holder for a label, a tag and a count, with no behavior.
 */
package com.elnelor.fsui;

class ItemHolder {
    String label;
    String tag;
    int count;
}
