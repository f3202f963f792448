/*
 * Lets a navigation bar report which layout resource it inflates.
 */
package com.pelnemex.company.components.navigation;

public interface LayoutProvider {
    int getLayoutId();
}
