// Stand-in for the PDF SDK's text selection mode controller (com.pspdfkit.ui.special_mode.controller.TextSelectionController).
package com.pspdfkit.ui.special_mode.controller;

public interface TextSelectionController {}
