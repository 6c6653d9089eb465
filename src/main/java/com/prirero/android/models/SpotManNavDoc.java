package com.prirero.android.models;

import com.prirero.android.models.navdoc.EnumNavDoc;

/**
 * The main menu screen (document "nav_spotman").
 */
public class SpotManNavDoc extends EnumNavDoc {
    private static final long serialVersionUID = 1785342987530620044L;
}
