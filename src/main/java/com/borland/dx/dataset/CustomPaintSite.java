/*
 * Paint settings a painter works with: the host AWT component, which can only be read, and
 * margins, alignment, font and colors, each of which can be read and set.
 */
package com.borland.dx.dataset;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

public interface CustomPaintSite {
    Component getSiteComponent();

    Insets getItemMargins();

    int getAlignment();

    Font getFont();

    Color getForeground();

    Color getBackground();

    void setItemMargins(Insets margins);

    void setAlignment(int alignment);

    void setFont(Font font);

    void setForeground(Color color);

    void setBackground(Color color);
}
