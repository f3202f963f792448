/*
 * Inflates a layout chosen by the subclass through getLayoutId and inserts it as the first child
 * of the container held in the params. Subclasses reach the inflated views through findView and
 * colours through getColor. Both read the params object passed in at construction.
 */
package com.pelnemex.company.components.navigation.impl;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.company.components.navigation.LayoutProvider;

public abstract class NavigationBase<P extends NavigationBase.Params.Args> implements LayoutProvider {
    private P params;
    private View rootView;

    protected NavigationBase(P params) {
        this.params = params;
    }

    /**
     * Valid only after attach, because rootView stays null until then.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(params.context, id);
    }

    public P getParams() {
        return params;
    }

    public void attach() {
        rootView = LayoutInflater
                .from(params.context)
                .inflate(getLayoutId(), params.container, false);

        ViewGroup root = (ViewGroup) rootView.getParent();
        if (root != null) {
            root.removeView(rootView);
        }

        // Index 0 places the bar before any children the container already holds.
        params.container.addView(rootView, 0);
    }

    public static abstract class Params {
        public static class Args  {
            public Context context;
            public ViewGroup container;

            public Args(Context context, ViewGroup container) {
                this.context = context;
                this.container = container;
            }
        }
    }
}
