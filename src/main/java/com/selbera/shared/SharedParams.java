/*
 * Process-wide mutable map that GameParams copies into its defaults when that class is
 * initialized; entries added later are not copied.
 */
package com.selbera.shared;

import java.util.HashMap;
import java.util.Map;

public final class SharedParams {
    public static final Map<String, Object> sharedParams = new HashMap();
}
