/*
 * Builds and fills a default title bar. TitleBarBuilder collects a left icon, centre text, its
 * colour and listeners into one NavigationParams, and build wraps that object in a
 * NavigationDefault. attach then inflates the layout and applies each value to its view. Because
 * the setters mutate the same params object the bar holds, setter calls made after build still
 * take effect if they come before attach.
 */
package com.pelnemex.company.components.navigation.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.util.ScreenUtils;

public class NavigationDefault
        extends NavigationBase<NavigationDefault.TitleBarBuilder.NavigationParams> {

    protected NavigationDefault(TitleBarBuilder.NavigationParams params) {
        super(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_default;
    }

    /**
     * An icon of 0 hides the view; any other icon is set with the listener and the view is shown.
     */
    protected void setIconButton(int viewId, int icon, View.OnClickListener listener) {
        View v = findView(viewId);

        if (v == null && !(v instanceof ImageView)) {
            return;
        }

        ImageView view = (ImageView) v;
        if (icon == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(icon);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Empty or null text hides the view; otherwise the view is shown with the text and the
     * listener applied.
     */
    protected void setTextButton(int viewId, int color, String text,
                                 View.OnClickListener listener) {
        View v = findView(viewId);

        if (v == null && !(v instanceof TextView)) {
            return;
        }

        TextView view = (TextView) v;

        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            // Text wider than two thirds of the screen, measured with the view's own paint, is cut
            // with a trailing ellipsis. On a 1080 px wide screen the limit is 720 px.
            view.setText(TextUtils.ellipsize(text, view.getPaint(), ScreenUtils.getScreenWidth() * 2 / 3, TextUtils.TruncateAt.END));

            view.setOnClickListener(listener);

            // Colour ids of zero or below leave the layout's colour, so 0 means unset.
            if (color > 0) {
                view.setTextColor(getColor(color));
            }
        }
    }

    @Override
    public void attach() {
        // Must run first, because both button setters look up views in the root view that
        // super.attach inflates.
        super.attach();

        setIconButton(R.id.iv_left, getParams().leftIcon, getParams().leftClickListener);
        setTextButton(R.id.tv_center, getParams().centerTextColor, getParams().centerText, getParams().centerClickListener);
    }

    public static class TitleBarBuilder extends Params {
        protected NavigationParams params;

        public TitleBarBuilder(Context context, ViewGroup container) {
            params = createParams(context, container);
        }

        /**
         * Overridable factory, so a subclass builder can supply its own params type.
         */
        protected NavigationParams createParams(Context context, ViewGroup container) {
            return new NavigationParams(context, container);
        }

        public TitleBarBuilder setLeftIcon(int icon) {
            params.leftIcon = icon;
            return this;
        }

        public TitleBarBuilder setLeftClickListener(View.OnClickListener listener) {
            params.leftClickListener = listener;
            return this;
        }

        public TitleBarBuilder setCenterText(String text) {
            params.centerText = text;
            return this;
        }

        public NavigationDefault build() {
            return new NavigationDefault(params);
        }

        public TitleBarBuilder setCenterTextColor(int color) {
            params.centerTextColor = color;
            return this;
        }

        public static class NavigationParams extends Params.Args {

            public int leftIcon;
            public int centerTextColor;
            public String centerText;

            public View.OnClickListener leftClickListener;
            public View.OnClickListener centerClickListener;

            public NavigationParams(Context context, ViewGroup container) {
                super(context, container);
            }
        }
    }
}
