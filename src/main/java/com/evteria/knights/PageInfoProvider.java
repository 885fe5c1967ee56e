/*
 * Naming contract for pages, implemented by BaseFragment for its reporting and origin models.
 */
package com.evteria.knights;

public interface PageInfoProvider {
    public String getPageName();
    public String getPageTag();
    public String getPageId();
}
