/*
 * Abstract holder for a Context supplied by subclasses; the descriptor defaults to the literal
 * string "null".
 */
package com.evteria.knights;

import android.content.Context;

public abstract class BaseContext {
    protected Context context;

    public BaseContext(Context context) {
        this.context = context;
    }

    public String getDescriptor() {
        return "null";
    }
}
