/*
 * Runs the js parameter as JavaScript in the web view of the current screen, trying the scan
 * container before the regular one.
 */
package com.prirero.android.functions;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.prirero.android.R;

import timber.log.Timber;

class EvalFunction extends PrireRoFunction {
	@Override
	public void execute(Fragment fragment) {
		String js = (String) getParameters().get("js");
		try {
			ViewGroup viewContainer = (ViewGroup) fragment.getActivity().findViewById(R.id.scan_webview_container);
			if (viewContainer == null) {
				viewContainer = (ViewGroup) fragment.getActivity().findViewById(R.id.webview_container);
			}

			if (viewContainer != null) {
				// Takes the container's first child as the WebView. If no container exists nothing
				// runs, and any cast or lookup failure is logged.
				WebView view = (WebView) viewContainer.getChildAt(0);
				view.loadUrl("javascript:" + js);
			}
		} catch (Exception e) {
			Timber.e(e, "Impossible to execute eval function: ");
		}
	}

}
