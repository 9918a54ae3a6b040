package com.pelnotia.gamebox.base.common;

import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;

/**
 * Title bar of TitleActivity (layout act_title, view R.id.bar_title): back button (tv_title_left),
 * title (tv_title), and a right button (tv_title_right) showing a text or an icon, hidden until
 * given one.
 */
public class TitleBar
{
    public View view;
    public TextView titleView;
    public TextView rightText;
    public View rightView;
    private View backView;

    public TitleBar(View view)
    {
        this.view = view;
        backView = view.findViewById(R.id.tv_title_left);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        rightText = (TextView) view.findViewById(R.id.tv_title_right);
        rightView = rightText;
    }

    public void setVisible(boolean visible)
    {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundColor(int color)
    {
        view.setBackgroundColor(color);
    }

    public void setOnBackClickListener(View.OnClickListener listener)
    {
        backView.setOnClickListener(listener);
    }

    public void setTitle(int textRes)
    {
        titleView.setText(textRes);
    }

    public void setTitle(CharSequence text)
    {
        titleView.setText(text);
    }

    /** Size in sp. */
    public void setTitleSize(float size)
    {
        titleView.setTextSize(size);
    }

    public void setRightText(int textRes)
    {
        rightText.setText(textRes);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightText(CharSequence text)
    {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconRes)
    {
        rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener)
    {
        rightText.setOnClickListener(listener);
    }

    public void setRightEnabled(boolean enabled)
    {
        rightText.setEnabled(enabled);
    }
}
